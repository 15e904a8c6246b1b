/*
 * Carries out HTTP requests with Apache HttpClient, authenticating by NTLM or Basic credentials
 * drawn from the injected configuration. The client is built lazily: the first request runs
 * initialize, which validates the configuration and fills in a default port before
 * createAndConfigureClient reads the host URL. Every get, post and delete funnels into call. On an
 * UnknownHostException, call retries once with a URL rewritten by the configuration; on a 401, it
 * retries once with a preemptive Basic Authorization header. It then turns selected error statuses
 * into ApplicationException codes. On success call returns the open response body stream, which
 * the caller owns and must hand back to cleanup.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.norravan.exception.ApplicationException;

import com.norravan.http.NtlmSchemeFactory;
import com.norravan.lisenter.ProgressListener;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Map;

import jcifs.util.Base64;

import org.codehaus.jackson.io.JsonStringEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;

public class HttpClientConnectionService implements ConnectionService
{
   /**
    * Content-Type values callers pass to the string-body post, such as CONTENT_TYPE_TEXT for the
    * bodiless join and leave calls.
    */
   public final static String CONTENT_TYPE_SOAP = "application/soap+xml";
   public final static String CONTENT_TYPE_JSON = "application/json";
   public final static String CONTENT_TYPE_MULTIPART_MIXED = "multipart/mixed";
   public final static String CONTENT_TYPE_TEXT = "text/plain";
   public final static String CONTENT_TYPE_JPEG = "image/jpeg";
   public final static String CONTENT_TYPE_PNG = "image/png";
   public final static String CONTENT_TYPE_MULTIPART_FORMDATA = "multipart/form-data";

   /**
    * Stays null until initialize succeeds; call checks it before each request and initializes on
    * demand.
    */
   private HttpClient client;

   private final Logger logger = LogUtil.getLogger(HttpClientConnectionService.class);

   /**
    * Field-injected, so it is usable only after construction; every URL rewrite and credential
    * comes from here.
    */
   @Inject
   private NorraVanConfiguration configuration;

   @Override
   public InputStream get(URI url, ProgressListener<?> listener) throws IOException
   {
      logger.info("GET: " + url.toString());
      HttpGet method = new HttpGet(url);
      return call(method, listener);
   }

   @Override
   public InputStream post(URI url, Map<String, String> postData,
            ProgressListener<?> listener, String contentType) throws IOException
   {
      logger.info("POST: " + url.toString());
      // A null or empty map leaves an empty string, which the string overload treats as no body at
      // all.
      String postDataStr = "";
      if ((postData != null) && (!postData.isEmpty()))
      {
         // Builds a flat JSON object in map iteration order, e.g. {a=1, b=x"y} becomes
         // {"a":"1","b":"x\"y"}; quoteAsString escapes quotes and control characters and returns a
         // char array that append copies.
         StringBuilder sbPostData = new StringBuilder();
         sbPostData.append("{");
         for (Map.Entry<String, String> formField : postData.entrySet())
         {
            sbPostData.append("\"");
            sbPostData.append(JsonStringEncoder.getInstance().quoteAsString(formField.getKey()));
            sbPostData.append("\":\"");
            // String.valueOf turns a null value into the text null, sent as the quoted string
            // "null", not a JSON null.
            sbPostData.append(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(formField.getValue())));
            sbPostData.append("\",");
         }
         // Drops the comma after the last pair; the map is non-empty here, so there is always one
         // to remove.
         sbPostData.delete(sbPostData.length() - 1, sbPostData.length());
         sbPostData.append("}");
         postDataStr = sbPostData.toString();
      }

      return post(url, postDataStr, listener, contentType);
   }

   @Override
   public InputStream post(URI url, String postData, ProgressListener<?> listener,
            String contentType) throws IOException
   {
      logger.info("POST: " + url.toString());
      HttpPost method = new HttpPost(url);

      // With no body the POST carries no entity, and contentType is dropped along with it.
      if ((postData != null) && (postData.length() > 0))
      {
         // Body bytes are UTF-8; the Content-Type header is exactly the given string, with no
         // charset parameter added.
         StringEntity requestEntity = new StringEntity(postData, "utf-8");
         requestEntity.setContentType(contentType);
         method.setEntity(requestEntity);
      }

      return call(method, listener);
   }

   @Override
   public InputStream post(URI url, Map<String, ContentBody> parts,
            ProgressListener<?> listener) throws ApplicationException, IOException
   {
      logger.info("POST: " + url.toString());
      HttpPost method = new HttpPost(url);

      // Null parts send an empty POST; otherwise each map entry becomes one form part named by its
      // key, in map iteration order.
      if (parts != null)
      {
         MultipartEntity requestEntity = new MultipartEntity(
                  HttpMultipartMode.BROWSER_COMPATIBLE);
         for (Map.Entry<String, ContentBody> part : parts.entrySet())
         {
            requestEntity.addPart(part.getKey(), part.getValue());
         }

         method.setEntity(requestEntity);
      }

      return call(method, listener);
   }

   @Override
   public InputStream delete(URI url, ProgressListener<?> listener) throws ApplicationException,
            IOException
   {
      logger.info("DELETE: " + url.toString());

      // DELETE is the only verb whose URL the configuration rewrites before the first attempt; the
      // others reach fixUrl only on the UnknownHostException retry.
      URI fixedUrl = fixUrl(url);
      HttpDelete method = new HttpDelete(fixedUrl);
      return call(method, listener);
   }

   @Override
   public void initialize()
   {
      // Order matters: checkConfiguration may write a host URL with an explicit port back to the
      // configuration, and createAndConfigureClient reads it afterwards; a failed check leaves
      // client null.
      checkConfiguration();
      createAndConfigureClient();
   }

   /*
    * Lets the configuration rewrite the given URL; also used to retry a
    * request whose original URL failed with an UnknownHostException.
    */

   public URI fixUrl(URI uri)
   {
      logger.debug("attempting to fix: " + uri.toString());
      // The configuration parses the URI's string form; call treats a null result as no
      // alternative URL and skips the retry.
      return configuration.parseURL(uri.toString());
   }

   @Override
   public URI createURI(String input) throws URISyntaxException
   {
      return fixUrl(new URI(input));
   }

   @Override
   public void cleanup(InputStream inputStream) throws IOException
   {
      // Tolerates null because call returns null for a response without an entity.
      if (inputStream != null)
      {
         inputStream.close();
      }
   }

   private InputStream call(HttpRequestBase method, ProgressListener<?> listener)
            throws ClientProtocolException, IOException
   {
      if (client == null)
      {
         // we haven't been initialized yet...
         initialize();
      }

      HttpResponse response = null;
      try
      {
         logger.debug("client.execute() : attempting");
         response = client.execute(method);
         logger.debug("client.execute() : complete");
      }
      catch (UnknownHostException e)
      {
         // Only an unknown-host failure gets a second attempt, against the rewritten URL; any
         // failure of that retry other than an unknown host or a timeout escapes unwrapped, since
         // sibling catch clauses do not see exceptions thrown inside a catch.
         logger.debug("client.execute() : UnknownHostException");
         URI newUrl;
         try
         {
            newUrl = fixUrl(method.getURI());
            logger.debug("client.execute() : newUrl(" + newUrl.toString() + ")");
         }
         catch (NullPointerException ne)
         {
            logger.error("NullPointerException caught : ", ne);
            throw new ApplicationException("UNKNOWN", ne);
         }

         if (newUrl != null)
         {
            method.setURI(newUrl);
            try
            {
               logger.debug("client.execute() : newUrl : attempting");
               response = client.execute(method);
               logger.debug("client.execute() : complete : attempting");
            }
            catch (UnknownHostException ex)
            {
               logger.error("UnknownHostException caught for: " + method.getURI().toString());
               throw new ApplicationException("UNKNOWNHOST", e);
            }
            catch (SocketTimeoutException ste)
            {
               logger.error("Timeout Exception caught for URL: " + method.getURI().toString(), ste);
               throw new ApplicationException("TIMEOUT", ste);
            }
         }

      }
      catch (NullPointerException e)
      {
         // These specific handlers precede the catch-all Exception, which maps every other failure
         // of the first attempt to UNKNOWN.
         logger.error("NullPointerException caught for URL: " + method.getURI().toString(), e);
         throw new ApplicationException("UNKNOWN", e);
      }
      catch (SocketTimeoutException ste)
      {
         logger.error("Timeout Exception caught for URL: " + method.getURI().toString(), ste);
         throw new ApplicationException("TIMEOUT", ste);
      }
      catch (Exception e)
      {
         // Logs the configured host rather than the request URL, so the failing path is not in
         // this message.
         logger.error("Unknown Exception caught for: " + configuration.getHostUrl(), e);
         throw new ApplicationException("UNKNOWN", e);
      }

      StatusLine status = response.getStatusLine();

      // A 401 reaching here means HttpClient's own challenge handling did not succeed; the first
      // body is consumed so its connection can be reused, then the same request is resent once
      // with a preemptive Basic header.
      if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED)
      {
         if (response.getEntity() != null)
         {
            response.getEntity().consumeContent();
         }
         attachPreAuthorizationHeader(method);
         try
         {
            response = client.execute(method);
         }
         catch (SocketTimeoutException ste)
         {
            logger.error("Timeout Exception caught for URL: " + method.getURI().toString(), ste);
            throw new ApplicationException("TIMEOUT", ste);
         }
         catch (Exception e)
         {
            logger.error(
                     "Unknown Exception caught for URL: " + method.getURI(),
                     e);
            throw new ApplicationException("UNKNOWN", e);
         }
         // The retry's status replaces the first, so a second 401 falls through to UNAUTHORIZED
         // below.
         status = response.getStatusLine();
      }

      logger.debug("status.getStatusCode: " + status.getStatusCode());
      logger.debug("status.getReasonPhrase: " + status.getReasonPhrase());
      int code = status.getStatusCode();
      if ((code == HttpStatus.SC_BAD_REQUEST || code == HttpStatus.SC_UNAUTHORIZED || code == HttpStatus.SC_NOT_FOUND || code == HttpStatus.SC_METHOD_NOT_ALLOWED || code == HttpStatus.SC_INTERNAL_SERVER_ERROR)
               && (response.getEntity() != null))
      {
         // the body of an error answer is not read; consuming it frees its pooled connection
         response.getEntity().consumeContent();
      }
      // Only 400, 401, 404, 405 and 500 are treated as failures; any other status, such as 403 or
      // 503, falls through and its body is returned like a success.
      if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED)
      {
         throw new ApplicationException("UNAUTHORIZED");
      }
      else if (status.getStatusCode() == HttpStatus.SC_METHOD_NOT_ALLOWED)
      {
         throw new ApplicationException("NOTALLOWED");
      }
      else if (status.getStatusCode() == HttpStatus.SC_BAD_REQUEST)
      {
         // Case-insensitive substring match on the server's reason phrase; on a match that phrase
         // is thrown as the exception message instead of the BADREQUEST code.
         if (status.getReasonPhrase().toLowerCase().contains(
                  "The attachment could not be saved. You do not have a My Site created."
                           .toLowerCase()))
         {
            throw new ApplicationException(
                     "The attachment could not be saved. You do not have a My Site created.");
         }
         else
         {
            throw new ApplicationException("BADREQUEST");
         }
      }
      else if (status.getStatusCode() == HttpStatus.SC_NOT_FOUND)
      {
         if (method != null)
         {
            if (method.getURI() != null)
            {
               logger.warn("URL not found: " + method.getURI().toString());
            }
         }
         throw new ApplicationException("NOTFOUND");
      }
      else if (status.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR)
      {
         throw new ApplicationException("UNKNOWN",
                  "The server responded with an internal server error status");
      }

      // The caller owns this stream and must pass it to cleanup; it is null when the response
      // carried no entity.
      HttpEntity entity = response.getEntity();
      InputStream inputStream = null;
      if (entity != null)
      {
         inputStream = entity.getContent();
      }
      return inputStream;
   }

   private void attachPreAuthorizationHeader(HttpMessage method)
   {
      logger.info("Attaching HTTP Basic pre-authorization seaders");
      // Uses the account name, matching the Basic credentials registered at client setup, not the
      // separate username used for NTLM.
      String uap = configuration.getAccountName()
               + ":" + configuration.getPassword();
      // getBytes uses the platform default charset; e.g. account a with password b gives "a:b",
      // encoded as "Basic YTpi".
      String value = "Basic " + Base64.encode(uap.getBytes());
      method.addHeader("Authorization", value);
   }

   /**
    * ApplicationException must be unchecked, as this method declares no throws clause, so a bad
    * configuration surfaces from initialize and from the first request.
    */
   private void checkConfiguration()
   {

      URI uri = configuration.getHostUrl();
      if (uri == null)
      {
         // emptry host URI
         throw new ApplicationException("INVALIDCONFIGURATION", "Missing Host URI");
      }

      String scheme = uri.getScheme();
      String userInfo = uri.getUserInfo();
      String host = uri.getHost();
      int port = uri.getPort();
      String path = uri.getPath();
      String query = uri.getQuery();
      String fragment = uri.getFragment();

      if (port == -1)
      {
         // the scheme's standard port
         port = "https".equalsIgnoreCase(scheme) ? 443 : 80;
         URI uriWithPort;
         try
         {
            uriWithPort = new URI(scheme, userInfo, host, port, path, query, fragment);
         }
         catch (URISyntaxException e)
         {
            logger.error("Invalid URI", e);
            throw new ApplicationException("INVALIDCONFIGURATION", "incorrect URI", e);
         }
         configuration.setHostUrl(uriWithPort);
      }

      String domain = configuration.getDomain();
      String username = configuration.getUsername();
      String password = configuration.getPassword();
      String domainUsername = configuration.getAccountName();

      // All four values must be non-empty: domain and username feed NTLM, the account name and
      // password feed Basic.
      if (StringUtil.isNullOrEmpty(domain))
      {
         throw new ApplicationException("INVALIDCONFIGURATION", "null or empty domain");
      }
      if (StringUtil.isNullOrEmpty(username))
      {
         throw new ApplicationException("INVALIDCONFIGURATION", "null or empty username");
      }
      if (StringUtil.isNullOrEmpty(domainUsername))
      {
         throw new ApplicationException("INVALIDCONFIGURATION", "null or empty domainUsername");
      }
      if (StringUtil.isNullOrEmpty(password))
      {
         throw new ApplicationException("INVALIDCONFIGURATION", "null or empty password");
      }

      if ((password != null) && (password.length() > 0))
      {
         logger.debug("password: detected");
      }
      else
      {
         logger.debug("password: empty");
      }
   }

   private void createAndConfigureClient()
   {
      URI hostUri = configuration.getHostUrl();
      String scheme = hostUri.getScheme();
      String host = hostUri.getHost();
      // The port is used only for the log lines below; the fallback to 80 applies only if
      // initialize's check has not already filled one in.
      int port = hostUri.getPort() == -1 ? 80 : hostUri.getPort();
      String domain = configuration.getDomain();
      String username = configuration.getUsername();
      String password = configuration.getPassword();
      String domainUsername = configuration.getAccountName();

      logger.debug("============================================================");
      logger.debug("Initializing ConnectionService (HttpClientConnectionService)");
      logger.debug("protocol: " + scheme);
      logger.debug("host: " + host);
      logger.debug("port: " + Integer.toString(port));

      logger.debug(" == User Configuration == ");
      logger.debug("domain: " + domain);
      logger.debug("username: " + username);
      logger.debug("domain username: " + domainUsername);

      logger.info("socket timeout: " + configuration.getSocketTimeout());
      logger.info("connection timeout: " + configuration.getConnectionTimeout());
      logger.debug("============================================================");

      final HttpParams params = new BasicHttpParams();
      params.setParameter("http.useragent", "NorraVan SocialSite Android Client/1.0");
      // Expect-continue is off, so bodies are sent without waiting for a 100 Continue reply.
      params.setParameter("http.protocol.expect-continue", false);
      params.setParameter("http.protocol.content-charset", "UTF-8");
      params.setParameter("http.protocol.element-charset", "UTF-8");
      params.setParameter("http.auth.credential-charset", "UTF-8");
      // The pool allows 30 connections in total and 30 per route, so one host can use the whole
      // pool.
      params.setParameter("http.conn-manager.max-total", 30);
      params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
      params.setParameter("http.protocol.handle-authentication", true);
      params.setParameter("http.protocol.cookie-policy", "compatibility");
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, "UTF-8");

      // Timeouts are converted to milliseconds and cast to int, so a value above Integer.MAX_VALUE
      // milliseconds would wrap.
      HttpConnectionParams
               .setSoTimeout(params, (int) configuration.getSocketTimeout().toMilliseconds());
      HttpConnectionParams.setConnectionTimeout(params, (int) configuration.getConnectionTimeout()
               .toMilliseconds());

      final SchemeRegistry supportedSchemes = new SchemeRegistry();

      // The manager keeps this registry object, so the http and https schemes registered below
      // still apply; they are in place before client is assigned.
      final ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params,
               supportedSchemes);

      DefaultHttpClient defaultClient = new DefaultHttpClient(connectionManager, params);

      // NTCredentials takes user, password, workstation and domain in that order, so the host name
      // is passed as the workstation.
      NTCredentials ntCreds = new NTCredentials(username, password, host, domain);
      Credentials basicCreds = new UsernamePasswordCredentials(domainUsername,
               password);
      CredentialsProvider credentialsProvider = defaultClient.getCredentialsProvider();
      // Registers NtlmSchemeFactory under the ntlm scheme name so NTLM challenges can be answered.
      defaultClient.getAuthSchemes().register("ntlm", new NtlmSchemeFactory());

      supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

      logger.debug("Registering NTML credentials");
      // Credentials are scoped to the configured host on ports 80 and 443 only; a host URL on any
      // other port matches none of these scopes.
      credentialsProvider.setCredentials(new AuthScope(host, 80, AuthScope.ANY_REALM,
               "NTLM"), ntCreds);
      credentialsProvider.setCredentials(new AuthScope(host, 443, AuthScope.ANY_REALM,
               "NTLM"), ntCreds);
      logger.debug("Registering Basic credentials");
      credentialsProvider.setCredentials(new AuthScope(host, 80, AuthScope.ANY_REALM,
               "Basic"), basicCreds);
      credentialsProvider.setCredentials(new AuthScope(host, 443, AuthScope.ANY_REALM,
               "Basic"), basicCreds);

      // The returned duration is in milliseconds, so an idle connection is kept for 60 ms before
      // it is treated as expired.
      defaultClient.setKeepAliveStrategy(new ConnectionKeepAliveStrategy()
      {

         @Override
         public long getKeepAliveDuration(HttpResponse response, HttpContext context)
         {
            return (60);
         }
      });
      // Assigned last, so an exception during setup leaves client null and the next call tries
      // initialize again.
      client = defaultClient;

   }
}
