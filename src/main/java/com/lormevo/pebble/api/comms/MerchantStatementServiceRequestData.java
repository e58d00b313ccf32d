package com.lormevo.pebble.api.comms;

/**
 * Merchant statement service request data.
 * 
 */
public class MerchantStatementServiceRequestData extends ServiceRequestData {
	
	/** Serial ID **/
	private static final long serialVersionUID = 1L;
    
    /** Base64 Serial Number the merchant statements are tied to **/
    private String base64_serialnum = "";
    
    /**
     * Default Constructor
     */
    public MerchantStatementServiceRequestData() {
        
    }

	/**
	 * Starts as an empty string rather than null, but the setter stores null unchanged.
	 */
	public String getBase64_serialnum() {
		return base64_serialnum;
	}

	public void setBase64_serialnum(String base64_serialnum) {
		this.base64_serialnum = base64_serialnum;
	}

    
}
