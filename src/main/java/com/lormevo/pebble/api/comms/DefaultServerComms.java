/*
 * Runs every server service call the processes make and turns each typed response into the value
 * its caller wants. Each public operation builds a request object and passes it with a service key
 * to post. post runs call and, after a ServerCommsException that
 * ServerAuthentication.serverException returns from without throwing, runs it once more. call gets
 * the session token, fills the request envelope through ServerCommsUtils, lets the current process
 * veto or inspect the exchange, and posts through HttpCommunication. A null response stands for a
 * veto, and most operations hand that null straight back to their caller.
 */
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
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.process.Process;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Server calls of the processes. Every call is a POST through {@link HttpCommunication} with the
 * session token of {@link ServerAuthentication} and the envelope filled by
 * {@link ServerCommsUtils}. The current process sees each request before it is sent
 * (beforeServerComms, which may veto the call) and each response after it arrives
 * (afterServerComms).
 */
public class DefaultServerComms implements ServerComms {

	private static final Logger log = LogFactory.getLogger(DefaultServerComms.class);

	/**
	 * Service keys; UrlManager maps each to its path.
	 */
	public static final String URL_CONFIGURATION = "pebble.configuration";
	public static final String URL_FIRMWARE = "pebble.firmware";
	public static final String URL_MERCHANT_LOOKUP = "merchant.lookup";
	public static final String URL_MERCHANT_UPDATE = "merchant.update";
	public static final String URL_MERCHANT_STATEMENT = "merchant.statement";
	public static final String URL_MESSAGE_DELETE = "merchant.message.delete";
	public static final String URL_MANDATE_LOOKUP = "mandate.lookup";
	public static final String URL_FAVOURITES = "transaction.favourites";
	public static final String URL_TRANSACTION = "transaction.data";
	public static final String URL_TRANSACTION_CNP = "transaction.cnp";
	public static final String URL_CARD_QUERY = "card.query";
	public static final String URL_TRANSACTION_HISTORY = "transaction.history";
	public static final String URL_TRANSACTION_LOOKUP = "transaction.lookup";
	public static final String URL_TRANSACTION_REVERSE = "transaction.reverse";
	public static final String URL_TRANSACTION_RECEIPT = "transaction.receipt";

	private ExecutorService executorService;
	private HttpCommunication http;
	private ServerCommsUtils serverCommsUtils;
	private StateManager stateManager;
	private Configuration configuration;
	private ServerAuthentication serverAuthentication;
	private ApplicationInformation applicationInformation;
	private UserInformation userInformation;
	private Organisation organisation;
	private MonitorAgent monitorAgent;

	private boolean initiated = false;
	private boolean destroyed = false;

	/**
	 * Starts with no collaborators; every setter must be called before the first server call,
	 * since call and post use them without checking for null.
	 */
	public DefaultServerComms() {
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	@Override
	public void setHttpCommunication(HttpCommunication httpCommunication) {
		this.http = httpCommunication;
	}

	@Override
	public void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
	}

	@Override
	public void setApplicationInformation(ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	@Override
	public void setServerAuthentication(ServerAuthentication serverAuthentication) {
		this.serverAuthentication = serverAuthentication;
	}

	@Override
	public void setServerCommsUtils(ServerCommsUtils serverCommsUtils) {
		this.serverCommsUtils = serverCommsUtils;
	}

	@Override
	public void setUserInformation(UserInformation userInformation) {
		this.userInformation = userInformation;
	}

	@Override
	public void setOrganisation(Organisation organisation) {
		this.organisation = organisation;
	}

	@Override
	public void setMonitorAgent(MonitorAgent monitorAgent) {
		this.monitorAgent = monitorAgent;
	}

	/**
	 * Only records that init ran; nothing is opened or checked here.
	 */
	@Override
	public void init() throws PebbleApiException {
		initiated = true;
	}

	/**
	 * Only sets the destroyed flag; initiated is left as it was, and later calls are not blocked
	 * by this flag.
	 */
	@Override
	public void destroy() throws PebbleApiException {
		destroyed = true;
	}

	@Override
	public boolean isInitiated() {
		return initiated;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Logs in through the server authentication when there is no valid session.
	 */
	@Override
	public String login(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {
		// Returns whatever token serverAuthentication gives for this reader data; no envelope is
		// built and the current process is not consulted.
		return serverAuthentication.getSessionAuthenticationToken(encryptedPebbleData);
	}

	@Override
	public Merchant updateMerchantInfo(EncryptedPebbleData encryptedPebbleData, Merchant merchant) throws PebbleApiException {
		MerchantServiceRequestData request = new MerchantServiceRequestData();
		// The API merchant is converted to the comms bean before it is sent; the method returns
		// the merchant the server sends back, not the one passed in.
		request.setMerchantInformation(com.lormevo.pebble.api.comms.bean.Merchant.convert(merchant));
		MerchantServiceResponseData response = post(URL_MERCHANT_UPDATE, encryptedPebbleData, request,
				MerchantServiceResponseData.class);
		return response == null ? null : response.getMerchantInformation();
	}

	@Override
	public Merchant lookupMerchantInfo(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {
		// An empty request is enough here because call fills in the user name, merchant number and
		// device fields of the envelope.
		MerchantServiceResponseData response = post(URL_MERCHANT_LOOKUP, encryptedPebbleData,
				new MerchantServiceRequestData(), MerchantServiceResponseData.class);
		return response == null ? null : response.getMerchantInformation();
	}

	@Override
	public Mandate lookupMandate(EncryptedPebbleData encryptedPebbleData, String mandateId) throws PebbleApiException {
		// The mandate id travels in the request body through the request's constructor, not as a
		// path parameter.
		MandateServiceResponseData response = post(URL_MANDATE_LOOKUP, encryptedPebbleData,
				new MandateServiceRequestData(mandateId), MandateServiceResponseData.class);
		return response == null ? null : response.getMandate();
	}

	/**
	 * The search criteria are filled in by the current process.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <S extends SearchResult<? extends TransactionHistory>> S lookupTransactionHistory(EncryptedPebbleData encryptedPebbleData)
			throws PebbleApiException {
		// The request starts empty, and the unchecked cast to S lets the caller pick the result
		// type; a wrong choice only fails with ClassCastException where the caller uses the
		// result.
		TransactionServiceResponseData response = post(URL_TRANSACTION_HISTORY, encryptedPebbleData,
				new TransactionLookupMapServiceRequestData(), TransactionServiceResponseData.class);
		return response == null ? null : (S) response.getTransactionHistory();
	}

	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public <S extends SearchResult<? extends TransactionHistory>> S lookupTransactionHistoryOld(EncryptedPebbleData encryptedPebbleData)
			throws PebbleApiException {
		// Same flow as lookupTransactionHistory but with the older per-field request and the
		// transaction lookup service key.
		TransactionServiceResponseData response = post(URL_TRANSACTION_LOOKUP, encryptedPebbleData,
				new TransactionLookupServiceRequestData(), TransactionServiceResponseData.class);
		return response == null ? null : (S) response.getTransactionHistory();
	}

	@Override
	public List<? extends FavouriteTransaction> lookupFavouriteTransactions(EncryptedPebbleData encryptedPebbleData,
			List<FavouriteTransaction> transactions) throws PebbleApiException {
		FavouriteTransactionsServiceRequestData request = new FavouriteTransactionsServiceRequestData();
		// The API favourites are converted to the comms bean list before sending; the returned
		// list is the server's, not the one passed in.
		request.setFavouriteTransactions(com.lormevo.pebble.api.comms.bean.FavouriteTransaction.convert(transactions));
		FavouriteTransactionsServiceResponseData response = post(URL_FAVOURITES, encryptedPebbleData, request,
				FavouriteTransactionsServiceResponseData.class);
		return response == null ? null : response.getFavouriteTransactions();
	}

	/**
	 * @return The server's data for the reader, null if the current process vetoed the call
	 */
	@Override
	public byte[] sendConfigData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {
		ConfigServiceResponseData response = post(URL_CONFIGURATION, encryptedPebbleData, new ServiceRequestData(),
				ConfigServiceResponseData.class);
		// Merchant data, when present, is passed to serverAuthentication together with a flag that
		// is true only when the response's base64EncryptedData is non-null.
		if (response != null && response.getMerchantInformation() != null) {
			serverAuthentication.updateMerchant(response.getMerchantInformation(), response.getBase64EncryptedData() != null);
		}
		// The message count and firmware notice are forwarded only for a call that was not vetoed;
		// a firmware notice is sent only when the response flags an update as available.
		if (response != null) {
			userInformation.notifyInformationMessagesAvailable(response.getNumInfoMessagesAvailable());
			if (response.isFirmwareUpdateAvailable()) {
				stateManager.notifyFirmwareUpdateAvailable(response.getFirmwareVersionAvailable(), response.getFirmwareUpgradeDueDate());
			}
		}
		return response == null ? null : response.getEncyptedDataResponse();
	}

	/**
	 * The firmware image comes in base64EncryptedData; no reader data is sent.
	 */
	@Override
	public byte[] downloadFirmware() throws PebbleApiException {
		// Passes null reader data, so call leaves encryptedData null and the envelope gets an
		// empty base64EncryptedData; the session token is still fetched with null data.
		ServiceResponseData response = post(URL_FIRMWARE, null, new ServiceRequestData(), ServiceResponseData.class);
		return response == null ? null : response.getEncyptedDataResponse();
	}

	/**
	 * The card details are filled in by the current process.
	 */
	@Override
	public TransactionSummary sendCnpTxData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {
		TransactionServiceResponseData response = post(URL_TRANSACTION_CNP, encryptedPebbleData,
				new CnpTransactionServiceRequestData(), TransactionServiceResponseData.class);
		return response == null ? null : response.getTransactionSummary();
	}

	@Override
	public byte[] sendTxData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {
		TransactionServiceResponseData response = post(URL_TRANSACTION, encryptedPebbleData,
				new TransactionServiceRequestData(), TransactionServiceResponseData.class);
		return response == null ? null : response.getEncyptedDataResponse();
	}

	@Override
	public byte[] sendCardQueryTxData(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {
		// Only the encrypted data of the card query response is returned; the whitelist, track and
		// PAN fields are not read here.
		CardQueryServiceResponseData response = post(URL_CARD_QUERY, encryptedPebbleData, new ServiceRequestData(),
				CardQueryServiceResponseData.class);
		return response == null ? null : response.getEncyptedDataResponse();
	}

	/**
	 * @param email
	 *            The reader's serial number, as the callers pass it
	 */
	@Override
	public void resendMerchantStatement(EncryptedPebbleData encryptedPebbleData, String email) throws PebbleApiException {
		MerchantStatementServiceRequestData request = new MerchantStatementServiceRequestData();
		// The response is discarded, so a veto and a successful send look the same to the caller;
		// only an exception signals failure.
		request.setBase64_serialnum(email);
		post(URL_MERCHANT_STATEMENT, encryptedPebbleData, request, ServiceResponseData.class);
	}

	/**
	 * @param reverseRequest
	 *            The uuid of the transaction, sent as path parameter
	 */
	@Override
	public TransactionSummary reverseTransaction(EncryptedPebbleData encryptedPebbleData, String reverseRequest)
			throws PebbleApiException {
		TransactionServiceResponseData response = post(URL_TRANSACTION_REVERSE, encryptedPebbleData,
				new ServiceRequestData(), TransactionServiceResponseData.class, reverseRequest);
		return response == null ? null : response.getTransactionSummary();
	}

	/**
	 * @param txReceiptRequest
	 *            The uuid of the transaction, sent as path parameter. The destinations are filled
	 *            in by the current process.
	 */
	@Override
	public void sendTxReceipt(EncryptedPebbleData encryptedPebbleData, String txReceiptRequest) throws PebbleApiException {
		// The receipt response is discarded; as with the merchant statement, only an exception
		// tells the caller the receipt failed.
		post(URL_TRANSACTION_RECEIPT, encryptedPebbleData, new ReceiptServiceRequestData(), ServiceResponseData.class,
				txReceiptRequest);
	}

	/**
	 * @return false only if the current process vetoed the call
	 */
	@Override
	public boolean deleteInformationMessage(EncryptedPebbleData encryptedPebbleData, String messageId) throws PebbleApiException {
		InformationMessageServiceRequestData request = new InformationMessageServiceRequestData();
		request.setMessageUuid(messageId);
		return post(URL_MESSAGE_DELETE, encryptedPebbleData, request, ServiceResponseData.class) != null;
	}

	/**
	 * Posts the request and returns the response, or null if the current process vetoed the call.
	 * A server error goes to {@link ServerAuthentication#serverException}, which alerts it and
	 * rethrows it, unless it could deal with it (a reader it has now registered): the call is then
	 * made once more.
	 */
	private <S extends ServiceRequestData, R extends ServiceResponseData> R post(String service,
			EncryptedPebbleData data, S request, Class<R> responseType, String... pathParams) throws PebbleApiException {
		// Only one retry is made: a second ServerCommsException, or anything serverException
		// throws, reaches the caller.
		try {
			return call(service, data, request, responseType, pathParams);
		} catch (ServerCommsException e) {
			serverAuthentication.serverException(data, e);
			// The retry reuses the same request object, so call fills its envelope again and
			// beforeServerComms sees it again; with DefaultServerCommsUtils it also gets a new
			// random requestRefNo.
			return call(service, data, request, responseType, pathParams);
		}
	}

	private <S extends ServiceRequestData, R extends ServiceResponseData> R call(String service,
			EncryptedPebbleData data, S request, Class<R> responseType, String[] pathParams) throws PebbleApiException {
		// The token first: getting it may log in, which itself reads the reader.
		String token = serverAuthentication.getSessionAuthenticationToken(data);
		// Reader bytes are attached only when data is non-null and useEncryptedData allows the
		// service key. For example, if the excludes setting listed "merchant.lookup",
		// lookupMerchantInfo would send no reader bytes even with data given.
		byte[] encryptedData = data != null && serverCommsUtils.useEncryptedData(service) ? data.getBytes() : null;
		// The user name comes before the merchant number, matching the parameter order of
		// populateServerRequest.
		S serviceRequest = serverCommsUtils.populateServerRequest(serverAuthentication.getSessionUsername(),
				serverAuthentication.getSessionMerchantNumber(), request, encryptedData);

		// The process is read once, so the same process gets both hooks even if the current
		// process changes while the post is in flight.
		Process process = stateManager.getCurrentProcess();
		// A veto returns before http.post, so nothing is sent and afterServerComms is skipped,
		// though the token has already been fetched.
		if (process != null && !process.beforeServerComms(service, serviceRequest)) {
			log.log("{} not sent: vetoed by {}", service, process.getName());
			return null;
		}
		// pathParams is empty except for reverseTransaction and sendTxReceipt, which pass the
		// transaction uuid.
		R response = http.post(service, pathParams, serviceRequest, responseType, token);
		if (process != null) {
			// The process sees the response before the caller does; if http.post throws, this hook
			// is never reached and the exception goes up to post.
			process.afterServerComms(service, response);
		}
		return response;
	}
}
