/*
 * Sends JSON service calls over HTTPS and turns the replies into typed objects, with a lower-level
 * execute path for raw requests. init must run after the injected setters, because it uses them to
 * build the TLS transport, read timeouts and compression flags, build the default headers and
 * start a UrlManager on the executor. Each get, post or delete encodes its data as query
 * parameters or a JSON body and resolves the URL through the UrlManager. It then executes with
 * this object as request and response interceptor, follows 302 redirects, maps error statuses to
 * ServerCommsException and parses the body with a shared ObjectMapper. Timing and sizes go to the
 * MonitorAgent, and the start, retry and end of comms go to the StateManager with the request or
 * response log text held in fields.
 */
package com.lormevo.pebble.api.comms.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.GZipEncoding;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.util.IOUtils;
import com.google.api.client.util.SecurityUtils;
import com.google.api.client.util.SslUtils;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.comms.error.TwsError;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.monitor.MonitorAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Default implementation for the Google Http API. The following configuration properties will be
 * used:
 * 
 * <ul>
 * <li>Server.certificate</li>
 * <li>Server.certificate.pinning</li>
 * <li>Server.http.connect.timeout</li>
 * <li>Server.http.read.timeout</li>
 * <li>Server.http.retry.supported</li>
 * <li>Server.http.compression.request</li>
 * <li>Server.http.compression.response</li>
 * <li>Server.http.keep.alive.dinamic</li>
 * </ul>
 * 
 */
public class DefaultHttpCommunication
        implements HttpCommunication, HttpRequestExecutor, HttpExecuteInterceptor,
        HttpResponseInterceptor
{
	private static final Logger log = LogFactory.getLogger(DefaultHttpCommunication.class);

	/**
	 * Shared mapper for both directions: unknown JSON properties are ignored, and a null for a
	 * primitive field yields that field's default instead of failing.
	 */
	private static final ObjectMapper jsonMapper = new ObjectMapper()
	    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
	    .configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);

	/**
	 * Set in init; the two compression flags are read by resetHeaders and buildHttpRequest, so
	 * headers built before init carry neither gzip setting.
	 */
	private boolean retrySupported = false;
	private boolean supportCompressionRequest = false;
	private boolean supportCompressionResponse = false;

	/**
	 * Both values go to setConnectTimeout and setReadTimeout, which take milliseconds. The
	 * defaults are therefore 40 s and 60 s unless the configuration sets them.
	 */
	private int timeoutConnect = 40000;
	private int timeoutRead = 60000;

	/**
	 * Default headers cloned into every request; addHeader and removeHeader change this object in
	 * place, and resetHeaders replaces it and drops those changes.
	 */
	private HttpHeaders httpHeaders = new HttpHeaders();

	/**
	 * One SimpleDateFormat shared by all calls; it is not thread-safe, so notifyDateTime parses
	 * while holding a lock on it.
	 */
	private SimpleDateFormat dateFormat;

	private HttpTransport transport;
	/**
	 * Created in init; every request is built from this factory, so no call can be made before
	 * init.
	 */
	private HttpRequestFactory factory;

	private ApplicationInformation applicationInformation;
	private Configuration configuration;
	private StateManager stateManager;
	private MonitorAgent agent;
	private ExecutorService executorService;

	private UrlManager urlManager;
	/**
	 * Created in init and shared by all requests as their IO-exception and unsuccessful-response
	 * handler; its requestStartTime lets intercept tell a first attempt from a retry.
	 */
	private ConnectionFailureHandler connectionFailureHandler;

	/**
	 * Text of the latest request log, set by buildRequestLog before execute and handed to the
	 * StateManager in intercept; currentResponseLog is handed over the same way in
	 * interceptResponse.
	 */
	private String currentRequestLog;
	private String currentResponseLog;

	@Inject
	public DefaultHttpCommunication()
	{}

	@Override
	@Inject
	public void setExecutorService(ExecutorService executorService)
	{
		this.executorService = executorService;
	}

	@Override
	@Inject
	public void setApplicationInformation(ApplicationInformation applicationInformation)
	{
		this.applicationInformation = applicationInformation;
	}

	@Override
	@Inject
	public void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
	}
	
	@Override
	@Inject
	public void setStateManager(StateManager stateManager)
	{
		this.stateManager = stateManager;
		// The agent is read from the StateManager once here and reused for every timing and
		// failure report.
		this.agent = stateManager.getMonitorAgent();
	}

	@Override
	public void init()
	{
		// Needs configuration, stateManager, applicationInformation and executorService to be set
		// first, since each is dereferenced below.
		NetHttpTransport.Builder builder = new NetHttpTransport.Builder();
		SSLSocketFactory socketFactory = null;

		// To initiate the https call with certificate pinning
		if (configuration.getBooleanProperty("Server.certificate.pinning", false))
		{
			socketFactory = initSSLSocketFactoryWithPinning();
		}
		else
		{
			socketFactory = initSSLSocketFactory();
		}

		// The TLS wrapper goes around whichever factory was chosen above, pinned or not.
		if (configuration.getBooleanProperty("Server.protocol.enable.tls", false))
		{
			socketFactory = new TLSSocketFactory(socketFactory);
		}

		builder.setSslSocketFactory(socketFactory);

		transport = builder.build();
		factory = transport.createRequestFactory();

		// Built after the transport and before any request, since buildHttpRequest attaches it to
		// every request.
		connectionFailureHandler = new ConnectionFailureHandler(configuration, stateManager);

		// Timeouts keep their field defaults when the properties are absent.
		timeoutConnect = configuration.getIntProperty("Server.http.connect.timeout", timeoutConnect);
		timeoutRead = configuration.getIntProperty("Server.http.read.timeout", timeoutRead);
		retrySupported = configuration.getBooleanProperty("Server.http.retry.supported");
		supportCompressionRequest = configuration
		    .getBooleanProperty("Server.http.compression.request");
		supportCompressionResponse = configuration
		    .getBooleanProperty("Server.http.compression.response");

		// The pattern parses the HTTP Date header; Locale.US keeps day and month names in English
		// whatever the device locale.
		dateFormat = new SimpleDateFormat(configuration.getProperty(
		    "Server.http.header.date.format", "EEE, dd MMM yyyy HH:mm:ss zzz"), Locale.US);

		boolean isKeepAlive = false;
		String deviceVersion = applicationInformation.getDeviceOSVersion();
		// The version is parsed only when the dynamic flag is on, and must then be a plain integer
		// string or parseInt throws; "9" gives keep-alive true, "7" gives false.
		if (configuration.getBooleanProperty("Server.http.keep.alive.dinamic", false)
		    && Integer.parseInt(deviceVersion) >= 8)
		{
			isKeepAlive = true;
		}
		log.log("DeviceOSVersion={}, http.keepAlive={}", deviceVersion, isKeepAlive);
		// These are JVM-wide system properties read by the HttpURLConnection stack that
		// NetHttpTransport uses, so they affect every connection in the process.
		System.setProperty("http.keepAlive", String.valueOf(isKeepAlive));
		System.setProperty("http.maxConnections", "1");

		// Runs after the compression flags are loaded because resetHeaders reads them.
		resetHeaders();

		// The manager receives this object as its request executor and runs on the injected
		// executor until destroy shuts it down.
		urlManager = new UrlManager(configuration, this);
		executorService.execute(urlManager);
	}

	@Override
	public void destroy()
	{
		// Stops the UrlManager started in init, so init must have run first.
		urlManager.shutdown(true);
	}

	private SSLSocketFactory initSSLSocketFactory()
	{
		try
		{
			SSLContext context = SslUtils.getTlsSslContext();
			// Null arguments make the context use the default key managers, trust managers and
			// random source.
			context.init(null, null, null);

			return context.getSocketFactory();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PebbleApiException("No provider for the protocol to create the ssl context",
			    e);
		}
		catch (KeyManagementException e)
		{
			throw new PebbleApiException("Could not initiate the ssl context", e);
		}
	}

	// Creates the SSLSocketFactory trusting the certificate resource named by the
	// `Server.certificate` property.
	private SSLSocketFactory initSSLSocketFactoryWithPinning()
	{
		try
		{
			// Builds a trust store that holds just the one certificate read from the classpath
			// resource, so server chains must verify against it.
			CertificateFactory certificateFactory = SecurityUtils.getX509CertificateFactory();

			InputStream caInput = getClass().getClassLoader().getResourceAsStream(
			    configuration.getProperty("Server.certificate"));
			Certificate ca;
			try
			{
				ca = certificateFactory.generateCertificate(caInput);
				log.log("CA: " + ((X509Certificate) ca).getSubjectDN());
			}
			finally
			{
				// The stream is closed whether or not parsing succeeds.
				caInput.close();
			}
			KeyStore keyStore = SecurityUtils.getDefaultKeyStore();
			// Loading with null creates an empty keystore, which must happen before an entry can
			// be set.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			return SslUtils.initSslContext(SslUtils.getTlsSslContext(), keyStore,
			    SslUtils.getDefaultTrustManagerFactory()).getSocketFactory();
		}
		catch (CertificateException e)
		{
			throw new PebbleApiException("Could not parse certificate", e);
		}
		catch (IOException e)
		{
			throw new PebbleApiException("Could not load the keystore", e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PebbleApiException("No provider for the protocol to create the ssl context",
			    e);
		}
		catch (KeyStoreException e)
		{
			throw new PebbleApiException("Keystore failure", e);
		}
		catch (KeyManagementException e)
		{
			throw new PebbleApiException("Could not initiate the ssl context", e);
		}
		catch (GeneralSecurityException e)
		{
			// GeneralSecurityException is caught last because the more specific security
			// exceptions above are its subtypes.
			throw new PebbleApiException("Could not setup the ssl cert pinning", e);
		}
	}

	@Override
	public void addHeader(String header, String value)
	{
		httpHeaders.set(header, value);
	}

	@Override
	public void removeHeader(String header)
	{
		httpHeaders.remove(header);
	}

	@Override
	public void resetHeaders()
	{
		// A fresh header set is built and swapped in, so headers added through addHeader are lost.
		HttpHeaders headers = new HttpHeaders();

		headers.setAccept("application/json");
		headers.setContentType("application/json; charset=utf-8");
		headers.setAcceptEncoding("application/json; charset=utf-8");

		if (supportCompressionResponse)
		{
			// Overwrites the Accept-Encoding value set just above.
			headers.setAcceptEncoding("gzip");
		}

		if (supportCompressionRequest)
		{
			headers.setContentEncoding("gzip");
		}

		// Asks the server to close the connection after each response.
		headers.set("Connection", "close");

		httpHeaders = headers;
	}

	@Override
	public <R, S extends ServiceRequestData> R get(String service, S data, Class<R> responseType)
	{
		return get(service, null, data, responseType);
	}

	@Override
	public <R, S extends ServiceRequestData> R get(String service, String[] pathParams, S data,
	    Class<R> responseType)
	{
		return get(service, pathParams, data, null, responseType, null);
	}

	@Override
	public <R, S extends ServiceRequestData> R get(String service, S data, Class<R> responseType,
	    String authToken)
	{
		return get(service, null, data, null, responseType, authToken);
	}

	@Override
	public <R, S extends ServiceRequestData> R get(String service, String[] pathParams, S data,
	    Class<R> responseType, String authToken)
	{
		return get(service, pathParams, data, null, responseType, authToken);
	}

	@Override
	public <R, S extends ServiceRequestData> R get(String service, S data,
	    Map<String, String> queryParams, Class<R> responseType, String authToken)
	{
		return get(service, null, data, queryParams, responseType, authToken);
	}

	@Override
	public <R, S extends ServiceRequestData> R get(String service, String[] pathParams, S data,
	    Map<String, String> queryParams, Class<R> responseType, String authToken)
	{
		String url = buildRequestParameters(data, queryParams);
		// check turns a null token into an empty string, so buildHttpRequest adds no auth header.
		String json = doCall(service, "GET", pathParams, url, null, check(authToken));
		return getObject(service, json, responseType);
	}

	@Override
	public <R, S extends ServiceRequestData> R post(String service, S data, Class<R> responseType)
	{
		return post(service, null, data, responseType, null);
	}

	@Override
	public <R, S extends ServiceRequestData> R post(String service, String[] pathParams, S data,
	    Class<R> responseType)
	{
		return post(service, pathParams, data, responseType, null);
	}

	@Override
	public <R, S extends ServiceRequestData> R post(String service, S data, Class<R> responseType,
	    String authToken)
	{
		return post(service, null, data, responseType, authToken);
	}

	@Override
	public <R, S extends ServiceRequestData> R post(String service, String[] pathParams, S data,
	    Class<R> responseType, String authToken)
	{
		// POST sends data as a JSON body with no query string, unlike get and delete.
		String json = getJson(service, data);
		String response = doCall(service, "POST", pathParams, null, json, check(authToken));
		return getObject(service, response, responseType);
	}

	@Override
	public <R, S extends ServiceRequestData> R delete(String service, S data, Class<R> responseType,
	    String authToken)
	{
		return delete(service, null, data, responseType, authToken);
	}

	@Override
	public <R, S extends ServiceRequestData> R delete(String service, String[] pathParams, S data,
	    Class<R> responseType, String authToken)
	{
		// DELETE takes no extra query map; only the fields of data go into the query string.
		String url = buildRequestParameters(data, null);
		String json = doCall(service, "DELETE", pathParams, url, null, check(authToken));
		return getObject(service, json, responseType);
	}

	private String doCall(String service, String method, String[] pathParams, String url, String content, String authToken)
	{
		// The URL is resolved on every pass, so a retry after checkNow picks up the updated URL.
		String loadedUrl = urlManager.getUrl(service, pathParams, url);
		long start = System.currentTimeMillis();

		try
		{
			return doCall(service, method, loadedUrl, content, authToken);
		}
		catch (IOException e)
		{
			// Any IOException, including the one raised for status 404 or 503, leads to a URL
			// check; if checkNow returns true the whole call repeats, otherwise the failure is
			// reported and rethrown as ServerCommsException. ServerCommsException thrown deeper is
			// unchecked and so never reaches this catch.
			if (urlManager.isChecking() && urlManager.checkNow())
			{
				log.log("Redoing call with updated url.");
				return doCall(service, method, pathParams, url, content, authToken);
			}
			else
			{
				agent.httpFailure(loadedUrl, method, start, System.currentTimeMillis(), e);
				String message = e instanceof EOFException ? "Android http bug! "
				    + loadedUrl : "Connecting to " + loadedUrl;
				throw new ServerCommsException(message, e);
			}
		}
	}

	private String doCall(String service, String method, String loadedUrl, String content, String authToken) throws IOException
	{
		// requestSize is the body length in bytes, which is 0 for GET and DELETE.
		byte[] contentBytes = content == null ? null : content.getBytes();
		int requestSize = contentBytes == null ? 0 : contentBytes.length;
		int responseSize = 0;

		String response = null;
		HttpRequest request = buildHttpRequest(method, loadedUrl, contentBytes, authToken);
		// Logging comes before execute because it sets currentRequestLog, which intercept passes
		// on during execute.
		log(request, content);

		// We finally execute the call
		long start = System.currentTimeMillis();
		// With throwExceptionOnExecuteError off, error statuses come back here as responses rather
		// than exceptions.
		HttpResponse httpResponse = request.execute();
		long end = System.currentTimeMillis();

		// The server might return a redirect (302) in which case we simply retry the call with
		// the value in the Location http header
		if (httpResponse.getStatusCode() == 302)
		{
			// The Location value is used as given; the redirected request goes through the same
			// building, logging and status checks.
			String redirectLocation = httpResponse.getHeaders().getLocation();
			// The auth token is only forwarded when the redirect stays on the same scheme, host and port
			String redirectAuthToken = isSameOrigin(loadedUrl, redirectLocation) ? authToken : null;
			try
			{
				httpResponse.disconnect();
			}
			catch (IOException e)
			{
				log.warn("Fail on http response disconnect", e);
			}

			// The 302 response itself is then recorded below with a response size of 0 and logged
			// together with the final body.
			response = doCall(service, method, redirectLocation, content, redirectAuthToken);
		}
		else
		{
			long start2 = System.currentTimeMillis();
			// Returns null for 204, throws IOException for 404 and 503 and ServerCommsException
			// for other non-200 statuses; the response is disconnected in every case.
			byte[] responseBytes = buildResponseData(service, httpResponse, loadedUrl);

			if (responseBytes != null)
			{
				responseSize = responseBytes.length;
				response = new String(responseBytes);
			}

			// Only the time to read and check the body is reported here; the network time is the
			// start-to-end span reported below.
			agent.actionDuration(service, "Response.Parsing", System.currentTimeMillis()
			    - start2);
		}

		agent.httpRequest(
		    loadedUrl,
		    method,
		    httpResponse.getStatusCode(),
		    start,
		    end,
		    requestSize,
		    responseSize);
		log(httpResponse, response);
		
		return response;
	}

	private static boolean isSameOrigin(String url, String otherUrl)
	{
		if (url == null || otherUrl == null)
		{
			return false;
		}
		try
		{
			GenericUrl first = new GenericUrl(url);
			GenericUrl second = new GenericUrl(otherUrl);
			return first.getScheme() != null && first.getScheme().equalsIgnoreCase(second.getScheme())
			    && first.getHost() != null && first.getHost().equalsIgnoreCase(second.getHost())
			    && first.getPort() == second.getPort();
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	@Override
	public HttpResponse execute(HttpMethod method, String url)
	{
		return execute(method, url, null);
	}

	@Override
	public HttpResponse execute(HttpMethod method, String url, byte[] content)
	{
		return execute(method, url, content, null);
	}

	@Override
	public HttpResponse execute(HttpMethod method, String url, byte[] content,
	    HttpRequestEditor editor)
	{
		// Builds the request without an auth token, and the optional editor may change it before
		// sending. The response is disconnected in the finally block before it is returned, and an
		// IOException yields null instead of an exception.
		HttpResponse response = null;

		try
		{
			HttpRequest request = buildHttpRequest(method.name(), url, content, null);

			if (editor != null)
			{
				editor.beforeExecution(request);
			}

			response = request.execute();
		}
		catch (IOException e)
		{
			// A failed connection yields a null response
		}
		finally
		{
			if (response != null)
			{
				try
				{
					response.disconnect();
				}
				catch (IOException e)
				{
				}
			}
		}

		return response;
	}

	private HttpRequest buildHttpRequest(String method, String url, byte[] content, String authToken)
	{
		try
		{
			InputStreamContent body = null;

			if (content != null)
			{
				// The body is a fresh stream over the bytes; setRetrySupported tells the client
				// whether it may resend the body on a retry.
				body = new InputStreamContent("application/json", new ByteArrayInputStream(
				    content));
				body.setRetrySupported(retrySupported);
			}

			HttpRequest request = factory.buildRequest(method, new GenericUrl(url), body);

			if (supportCompressionRequest)
			{
				// GZipEncoding compresses the body; the matching Content-Encoding header comes
				// from resetHeaders.
				request.setEncoding(new GZipEncoding());
			}

			// Stops the client library from appending its own suffix to the User-Agent.
			request.setSuppressUserAgentSuffix(true);
			// Need to clone the headers values because the auth token can change between requests!
			HttpHeaders headers = httpHeaders.clone();

			if (authToken != null && !authToken.isEmpty())
			{
				headers.set("X-tu-auth-token", authToken);
			}
			
			if (stateManager.isBatteryLow())
			{
				headers.set("X-tu-battery-low", Boolean.TRUE.toString());				
			}

			request.setHeaders(headers);

			// Error statuses are returned from execute as responses, so buildResponseData can map
			// them.
			request.setThrowExceptionOnExecuteError(false);
			request.setConnectTimeout(timeoutConnect);
			request.setReadTimeout(timeoutRead);
			// The shared handler is reset for each new request before it is attached; intercept
			// reads its requestStartTime to tell a first attempt from a retry.
			connectionFailureHandler.reset();

			// This object serves as both interceptors: intercept runs before each attempt and
			// interceptResponse after each response.
			request.setInterceptor(this);
			request.setResponseInterceptor(this);
			request.setIOExceptionHandler(connectionFailureHandler);
			request.setUnsuccessfulResponseHandler(connectionFailureHandler);

			return request;
		}
		catch (IOException e)
		{
			throw new ServerCommsException("Building request to " + url, e);
		}
	}

	private byte[] buildResponseData(String service, HttpResponse response, String url)
	    throws IOException
	{
		byte[] responseData = null;

		try
		{
			int status = response.getStatusCode();

			// No content
			if (status == 204)
			{
				return null;
			}

			// 404 and 503 raise IOException so that doCall can recheck the URL and repeat the
			// call.
			if (status == 404)
			{
				throw new IOException(
				    "Http status 404 : Server not found, try again later or use another server\n"
				        + url);
			}

			if (status == 503)
			{
				throw new IOException(
				    "Http status 503 : Server is unavailable, try again later or use another server\n"
				        + url);
			}

			// The whole body is read into memory; passing true to IOUtils.copy closes the content
			// stream afterwards.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try
			{
				IOUtils.copy(response.getContent(), outputStream, true);
			}
			catch (IOException e)
			{
				// A read failure becomes an unchecked exception, so it bypasses the URL recheck in
				// doCall.
				throw new ServerCommsException("Retrieving content from " + url, e);
			}

			responseData = outputStream.toByteArray();

			// Any status other than 200, such as 201 or 400, is treated as an error once its body
			// has been read.
			if (status != 200)
			{
				String contentType = response.getContentType();
				throwServerCommsException(service, url, status, contentType, new String(responseData));
			}
			else
			{
				// Only a 200 response feeds its Date header to the StateManager.
				notifyDateTime(response.getHeaders().getDate());
			}
		}
		finally
		{
			if (response != null)
			{
				try
				{
					response.disconnect();
				}
				catch (IOException e)
				{
					log.warn("Fail on http response disconnect", e);
				}
			}
		}

		return responseData;
	}

	private String buildResponse(String service, HttpResponse response, String url)
	{
		try
		{
			int status = response.getStatusCode();

			// No content
			if (status == 204)
			{
				return null;
			}

			if (status == 404)
			{
				throw new IOException(
				    "Http status 404 : Server not found, try again later or use another server\n"
				        + url);
			}

			if (status == 503)
			{
				throw new IOException(
				    "Http status 503 : Server is unavailable, try again later or use another server\n"
				        + url);
			}

			Scanner scanner = new Scanner(response.getContent());
			StringBuilder dataOut = new StringBuilder();
			while (scanner.hasNextLine())
			{
				dataOut.append(scanner.nextLine());
			}
			scanner.close();
			log(response, dataOut.toString());

			if (status != 200)
			{
				String contentType = response.getContentType();
				throwServerCommsException(service, url, status, contentType, dataOut.toString());
			}
			else
			{
				notifyDateTime(response.getHeaders().getDate());
			}

			return dataOut.toString();
		}
		catch (IOException e)
		{
			throw new ServerCommsException("Retrieving content from " + url, e);
		}
		finally
		{
			if (response != null)
			{
				try
				{
					response.disconnect();
				}
				catch (IOException e)
				{
					log.warn("Fail on http response disconnect", e);
				}
			}
		}
	}

	private String buildRequestParameters(ServiceRequestData basicData, Map<String, String> specificParams)
	{
		try
		{
			StringBuilder params = new StringBuilder();

			if (basicData != null)
			{
				// Nine fixed fields in a fixed order, each value URL-encoded as UTF-8.
				params.append("?base64_serialnum=").append(
				    URLEncoder.encode(basicData.getBase64SerialNumber(), "utf8")).append(
				    "&base64_encrypted_data=").append(
				    URLEncoder.encode(basicData.getBase64EncryptedData(), "utf8")).append(
				    "&base64_firmware_version=").append(
				    URLEncoder.encode(basicData.getBase64FirmwareVersion(), "utf8")).append(
				    "&mobile_app_id=").append(
				    URLEncoder.encode(basicData.getMobileAppId(), "utf8")).append(
				    "&device_app_version=").append(
				    URLEncoder.encode(basicData.getDeviceAppVersion(), "utf8")).append(
				    "&device_manufacturer=").append(
				    URLEncoder.encode(basicData.getDeviceManufacturer(), "utf8")).append(
				    "&device_model=").append(
				    URLEncoder.encode(basicData.getDeviceModel(), "utf8")).append(
				    "&request_ref_no=").append(
				    URLEncoder.encode(basicData.getRequestRefNo(), "utf8")).append(
				    "&device_os=").append(
				    URLEncoder.encode(basicData.getDeviceOS(), "utf8"));
			}

			if (specificParams != null)
			{
				// Extra parameters open the query with "?" when there is no basic data and
				// continue with "&" otherwise. Example: no data and {page: "2", q: "a b"} gives
				// "?page=2&q=a+b", in the map's iteration order. Keys are appended without
				// encoding.
				String prefix = basicData == null ? "?" : "&";
				for (String key : specificParams.keySet())
				{
					params.append(prefix);
					params.append(key).append("=");
					params.append(URLEncoder.encode(specificParams.get(key), "utf8"));
					prefix = "&";
				}
			}

			return params.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ServerCommsException("Could not encode the request Url parameters", e);
		}
	}

	private void throwServerCommsException(String service, String url, int status, String contentType, String response)
	{
		// A TwsError is parsed only when the content type equals "application/json" ignoring case,
		// so a value with a charset suffix gives a null error. The message carries the URL and the
		// raw body either way.
		TwsError twsError = "application/json".equalsIgnoreCase(contentType) ? getObject(
		    service, response, ServiceResponseData.class).getError() : null;
		throw new ServerCommsException(twsError, url + "\n" + response);
	}

	private <S> String getJson(String service, S data)
	{
		// Serialization time is reported in finally, so failed conversions are timed too.
		long start = System.currentTimeMillis();

		try
		{
			return jsonMapper.writeValueAsString(data);
		}
		catch (IOException e)
		{
			throw new ServerCommsException("Could not parse object to json for " + service, e);
		}
		finally
		{
			agent.actionDuration(service, "Json.ToJson", System.currentTimeMillis() - start);
		}
	}

	private <T> T getObject(String service, String json, Class<T> t)
	{
		// A null body, as from a 204 response, gives null without parsing or timing.
		if (json == null)
		{
			return null;
		}

		long start = System.currentTimeMillis();

		try
		{
			JsonParser parser = new JsonFactory().createParser(json);
			return jsonMapper.readValue(parser, t);
		}
		catch (IOException e)
		{
			throw new ServerCommsException("Could not parse json to object for " + service, e);
		}
		finally
		{
			agent.actionDuration(service, "Json.ToObject", System.currentTimeMillis() - start);
		}
	}

	private void log(HttpRequest request, String content)
	{
		String requestLog = buildRequestLog(request, content);
		// Keep the auth token out of the log output
		String authToken = request.getHeaders().getFirstHeaderStringValue("X-tu-auth-token");
		if (authToken != null && !authToken.isEmpty())
		{
			// Every occurrence of the token in the log text is replaced before the text is
			// written.
			requestLog = requestLog.replace(authToken, "****");
		}
		log.log("HttpRequest:\n{}", requestLog);
	}
	
	private String buildRequestLog(HttpRequest request, String content)
	{
		// Method, URL, headers and body, also kept in currentRequestLog for intercept.
		StringBuilder result = new StringBuilder(request.getRequestMethod());
		GenericUrl url = request.getUrl();
		currentRequestLog = result.append(" ").append(url).append("\n").append(
		    request.getHeaders()).append("\n").append("\n").append(content).toString();
		return currentRequestLog;
	}

	private void log(HttpResponse response, String content)
	{
		log.log("HttpResponse:\n{}", buildResponseLog(response, content));
	}
	
	private String buildResponseLog(HttpResponse response, String content)
	{
		// Also kept in currentResponseLog, which interceptResponse passes to the StateManager.
		currentResponseLog = response.getStatusCode() + " " + response.getStatusMessage() + "\n" + response.getHeaders() + "\n\n" + content;
		return currentResponseLog;
	}

	private String check(String authToken)
	{
		// Null becomes empty and surrounding whitespace is dropped, so " abc " becomes "abc". An
		// all-blank token becomes empty and adds no header.
		if (authToken == null)
		{
			return "";
		}

		return authToken.trim();
	}

	private void notifyDateTime(String httpDateHeader)
	{
		// A missing Date header is ignored; an unparseable one is logged and otherwise ignored.
		if (httpDateHeader == null)
		{
			return;
		}

		try
		{
			synchronized (dateFormat)
			{
				stateManager.notifyServerDateTime(dateFormat.parse(httpDateHeader));
			}
		}
		catch (ParseException e)
		{
			log.warn("Date header is in a unknown format: " + httpDateHeader, e);
		}

	}

	@Override
	public void intercept(HttpRequest request) throws IOException
	{
		// A requestStartTime of 0 marks the first attempt, which notifies the start of comms and
		// records the start time. A later attempt at the same request is reported as a retry,
		// along with the elapsed time.
		if(connectionFailureHandler.requestStartTime == 0l)
		{
			log.log("Intercept request: {}", request.getUrl());
			stateManager.notifyStartCommsWithServer(currentRequestLog);
			connectionFailureHandler.requestStartTime = System.currentTimeMillis();
		}
		else
		{
			log.log("Intercept retry request ({}ms): {}", System.currentTimeMillis() - connectionFailureHandler.requestStartTime, request.getUrl());
			stateManager.notifyRetryCommsWithServer(currentRequestLog);			
		}
	}

	@Override
	public void interceptResponse(HttpResponse response) throws IOException
	{
		// Elapsed time is measured from the first attempt's start, so it includes any retries.
		log.log("Intercept response {} ({}ms): {}", response.getStatusCode(), System.currentTimeMillis() - connectionFailureHandler.requestStartTime, response.getRequest().getUrl());
		stateManager.notifyEndCommsWithServer(currentResponseLog);
	}
}
