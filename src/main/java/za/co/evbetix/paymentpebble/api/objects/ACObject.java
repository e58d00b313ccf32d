/*
 * Carries the details of one collection mandate as plain strings: contract and account numbers,
 * the client's identification number with its document type, and the collection and maximum
 * collection amounts. Values are stored exactly as given, with no parsing, checking or formatting
 * here, so amounts stay text in whatever form the caller supplied.
 */
package za.co.evbetix.paymentpebble.api.objects;

public class ACObject {

  /**
   * Tells which kind of document the client identification number belongs to.
   */
  public enum IDDocumentType {RSA_ID, PASSPORT}

  /**
   * Package-private, so classes in the same package can read and write these fields directly
   * without going through the setters.
   */
  String contractNumber;
  String accountNumber;
  String clientIdentificationNumber;
  String collectionAmount;
  String maximumCollectionAmount;
  IDDocumentType idDocumentType;

  /**
   * The document type is the third parameter, between account number and identification number,
   * which differs from the field order, so positional calls must follow this parameter order.
   */
  public ACObject(String contractNumber,
                  String accountNumber,
                  IDDocumentType idDocumentType,
                  String clientIdentificationNumber,
                  String collectionAmount,
                  String maximumCollectionAmount) {

    this.contractNumber = contractNumber;
    this.accountNumber = accountNumber;
    this.clientIdentificationNumber = clientIdentificationNumber;
    this.collectionAmount = collectionAmount;
    this.maximumCollectionAmount = maximumCollectionAmount;
    this.idDocumentType = idDocumentType;
  }

    /**
     * Includes every field, the identification number and amounts among them, so anything that
     * logs this string records all of them.
     */
    @Override
    public String toString() {
        return "ACObject{" +
                "contractNumber='" + contractNumber + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", clientIdentificationNumber='" + clientIdentificationNumber + '\'' +
                ", collectionAmount='" + collectionAmount + '\'' +
                ", maximumCollectionAmount='" + maximumCollectionAmount + '\'' +
                ", idDocumentType=" + idDocumentType +
                '}';
    }

    public String getContractNumber() {
    return contractNumber;
  }

  public void setContractNumber(String contractNumber) {
    this.contractNumber = contractNumber;
  }

  public String getAccountNumber() {
    return accountNumber;
  }

  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  public String getClientIdentificationNumber() {
    return clientIdentificationNumber;
  }

    public IDDocumentType getIdDocumentType() {
        return idDocumentType;
    }

    public void setIdDocumentType(IDDocumentType idDocumentType) {
        this.idDocumentType = idDocumentType;
    }

    public void setClientIdentificationNumber(String clientIdentificationNumber) {
    this.clientIdentificationNumber = clientIdentificationNumber;
  }

  public String getCollectionAmount() {
    return collectionAmount;
  }

  public void setCollectionAmount(String collectionAmount) {
    this.collectionAmount = collectionAmount;
  }

  public String getMaximumCollectionAmount() {
    return maximumCollectionAmount;
  }

  public void setMaximumCollectionAmount(String maximumCollectionAmount) {
    this.maximumCollectionAmount = maximumCollectionAmount;
  }
}
