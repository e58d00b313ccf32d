package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.Organisation;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.FavouriteTransaction;
import com.lormevo.pebble.api.bean.Mandate;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.SearchResult;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.factory.InitAndDestroy;
import com.lormevo.pebble.api.monitor.MonitorAgent;

import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public interface ServerComms extends InitAndDestroy {

	/**
	 * Configuration is injected fifth, after ExecutorService, HttpCommunication, ServerCommsUtils
	 * and StateManager. Setters must not rely on it being present.
	 */
	@Inject
	public void setConfiguration(Configuration configuration);

	/**
	 * Executor is supplied from outside and injected first. Nothing shown here shuts it down.
	 */
	@Inject
	public void setExecutorService(ExecutorService executorService);

	/**
	 * Second setter called by the members injector.
	 */
	@Inject
	public void setHttpCommunication(HttpCommunication httpCommunication);

	@Inject
	public void setStateManager(StateManager stateManager);

	@Inject
	public void setApplicationInformation(ApplicationInformation applicationInformation);

	/**
	 * ServerComms depends on ServerAuthentication, but none of ServerAuthentication's setters
	 * takes a ServerComms. The two injectors therefore form no cycle.
	 */
	@Inject
	public void setServerAuthentication(ServerAuthentication serverAuthentication);

	/**
	 * The same ServerCommsUtils type is also injected into ServerAuthentication. Whether both get
	 * one instance depends on the provider binding.
	 */
	@Inject
	public void setServerCommsUtils(ServerCommsUtils serverCommsUtils);

	@Inject
	public void setUserInformation(UserInformation userInformation);

	/**
	 * Organisation is injected here only; ServerAuthentication does not receive it.
	 */
	@Inject
	public void setOrganisation(Organisation organisation);

	/**
	 * MonitorAgent is the last dependency set, so the whole dependency set is complete only after
	 * this call.
	 */
	@Inject
	public void setMonitorAgent(MonitorAgent monitorAgent);

	/**
	 * Log into the server. A well-formed request will return a new session
	 * token, a malformed request or invalid session will throw an exception.
	 * Requests to the server will return a new security token that needs to be
	 * passed with the next request - this enables the server to encrypt the
	 * response with that token value.
	 * 
	 * @param encryptedPebbleData
	 * @return Returns a new (obfuscated) session token. This value should be
	 *         stored in memory.
	 */
	String login(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Update the merchant information on the server
	 * 
	 * @param encryptedPebbleData
	 * @param merchant
	 * @return The updated merchant information
	 * @throws PebbleApiException
	 */
	Merchant updateMerchantInfo(EncryptedPebbleData encryptedPebbleData, Merchant merchant) throws PebbleApiException;

	/**
	 * Retrieve the merchant header information from the server
	 * 
	 * @param encryptedPebbleData
	 * @return
	 * @throws PebbleApiException
	 */
	Merchant lookupMerchantInfo(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Retrieve the mandate information from the server
	 * 
	 * @param encryptedPebbleData
	 * @param mandateId
	 * @return
	 * @throws PebbleApiException
	 */
	Mandate lookupMandate(EncryptedPebbleData encryptedPebbleData, String mandateId) throws PebbleApiException;

	/**
	 * @param encryptedPebbleData
	 * @return Search result of transaction history entries
	 */
	<S extends SearchResult<? extends TransactionHistory>> S lookupTransactionHistory(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Find the users favourite transactions
	 * 
	 * @param encryptedPebbleData
	 * @param transactions
	 * @return
	 * @throws com.lormevo.pebble.api.PebbleApiException
	 */
	public List<? extends FavouriteTransaction> lookupFavouriteTransactions(EncryptedPebbleData encryptedPebbleData, List<FavouriteTransaction> transactions) throws PebbleApiException;

	/**
	 * Upload files to the TU Mini
	 * 
	 * @param encryptedPebbleData
	 * @return A list of files to be written to the TU Mini
	 */
	byte[] sendConfigData(EncryptedPebbleData encryptedPebbleData)  throws PebbleApiException;

	/**
	 * Download firmware to the TU Mini
	 * 
	 * @return A list of files to be written to the TU Mini
	 */
	byte[] downloadFirmware() throws PebbleApiException;

	/**
	 * Retrieve the server received CnpTxData status
	 * 
	 * @param encryptedPebbleData
	 * @return
	 * @throws PebbleApiException
	 */
	TransactionSummary sendCnpTxData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Retrieve the server received TxData status
	 * 
	 * @param encryptedPebbleData
	 * @return
	 * @throws PebbleApiException
	 */
	byte[] sendTxData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Retrieve card information from cardQuery
	 * 
	 * @param encryptedPebbleData
	 * @return
	 * @throws PebbleApiException
	 */
	byte[] sendCardQueryTxData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Retrieve the transaction history from the server
	 * 
	 * @param encryptedPebbleData
	 * @return
	 * @throws PebbleApiException
	 */
	@Deprecated
	<S extends SearchResult<? extends TransactionHistory>> S lookupTransactionHistoryOld(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Resend the merchant statement.
	 * 
	 * @param encryptedPebbleData
	 * @param email
	 * @throws com.lormevo.pebble.api.PebbleApiException
	 */
	void resendMerchantStatement(EncryptedPebbleData encryptedPebbleData, String email) throws PebbleApiException;

	/**
	 * Reverse the transaction on the server
	 * 
	 * @param encryptedPebbleData
	 * @param reverseRequest
	 * @return
	 * @throws com.lormevo.pebble.api.PebbleApiException
	 */
	TransactionSummary reverseTransaction(EncryptedPebbleData encryptedPebbleData, String reverseRequest) throws PebbleApiException;

	/**
	 * Request the server to re-send the transaction receipt
	 * 
	 * @param encryptedPebbleData
	 * @param txReceiptRequest
	 * @throws PebbleApiException
	 */
	void sendTxReceipt(EncryptedPebbleData encryptedPebbleData, String txReceiptRequest) throws PebbleApiException;

	/**
	 * Called on the server to confirm that a information message alert has been received and/or read.
	 * @param encryptedPebbleData 
	 * @param messageId 
	 * @return
	 */
	boolean deleteInformationMessage(EncryptedPebbleData encryptedPebbleData, String messageId) throws PebbleApiException;

}
