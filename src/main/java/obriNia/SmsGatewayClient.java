/*
 * Wraps one HTTP query endpoint: each public method builds an opt=... query string, opens an
 * HttpConnection to the base URL, reads the reply while dropping newline bytes, and reduces it to
 * the short code the calling task compares against. Login has to come first for send, balance and
 * recharge, since those reuse the encoded email and password that login stores in fields. Every
 * request overwrites the shared connection field, and close, called from each finally block, shuts
 * the stream and that connection. Exceptions are caught, so a failed request yields an empty or
 * partial reply rather than an error.
 */
package obriNia;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SmsGatewayClient {
    private String recipient, sender, message;
    private String email, password,registerPassword, fullName, phone, loggedInPhone; //loggedInPhone used to get phone after login
    public String registerEmail;
    private String registerQuery, loginQuery, sendQuery, balanceQuery, rechargeQuery, commentQuery,forgotQuery;
    private String baseUrl = "http://sms-gateway.example/q.php?";
	/**
	 * Shared by every request and replaced each time, so close shuts the most recently opened
	 * connection.
	 */
	private HttpConnection connection = null;


	 /**
     * Sends an SMS message
     *
     * @param myMessage
     *            The SMS message.
     * @param myRecipients
     *            The recipients' phone numbers.
     * @param myFrom
     *            Sender name.
     * @return the first two characters of the gateway reply, or all of a shorter one, upper-cased.
     */
    public final String sendSms(String myMessage, String myRecipients,
            String myFrom) {
    	StringBuffer b = new StringBuffer();
    	InputStream is = null;
    	
    	 try{
    		 message = encodePlus(myMessage);
    		 recipient = encodeReserved(myRecipients);
    		 sender = encodePlus(myFrom);
    		 sendQuery = "opt=send&email=" + email + "&pwd=" + password + "&to=" + recipient + "&sender=" + sender + "&msg=" + message;
    		 connection = (HttpConnection) Connector.open(baseUrl + sendQuery);
    		 //Get the InputStream from the connection
    		 is = connection.openInputStream();
  
    		 int ch;
    		 while ((ch = is.read()) != -1){
    			 // Byte 10 is a newline; skipping it lets a reply such as "ok\n" compare as a bare
    			 // code.
    			 if (ch == 10){continue;}
    			 b.append((char) ch);
    		 }
    		
    	 }catch(Exception error){
    		 error.printStackTrace();
    	 }finally{
    		 close(is);
    	 }
    	 
    	 System.out.println("\nSEND rtn: " + b.toString() + "\n");
    	 // Keeps at most two characters, so a reply "ok-queued" becomes "OK" and the empty reply
    	 // of a failed request stays empty.
    	 return (b.length() < 2 ? b.toString() : b.toString().substring(0,2)).toUpperCase();
    }
    
    public final String login(String userEmail, String userPassword){
    	StringBuffer b = new StringBuffer();
    	InputStream is = null;
    	
    	 try{
    		 // Spaces are stripped from the email before reserved characters are encoded; both
    		 // values stay in fields for later send, balance and recharge queries.
    		 email = encodeReserved(stripSpaces(userEmail));
    		 password = encodeSpaces(userPassword);
    		 loginQuery  = "opt=login&email=" + email + "&pwd=" + password;
    		 connection = (HttpConnection) Connector.open(baseUrl + loginQuery);
    		 //Get the InputStream from the connection
    		 is = connection.openInputStream();
  
    		 int ch;
    		 while ((ch = is.read()) != -1){
    			 if (ch == 10){continue;}
    			 b.append((char) ch);
    		 }
    		
    	 }catch(Exception error){
    		 error.printStackTrace();
    	 }finally{
    		 close(is);
    	 }
    	 
    	 String ret;
    	 
    	 // The reply is split at its first colon: "1:0801" gives the code "1" and stores "0801" as
    	 // loggedInPhone. Without a colon, indexOf returns -1, substring throws, and the whole
    	 // reply becomes the code.
    	 try{
    		 String r = b.toString();
    		 int i = r.indexOf(':');
    		 ret = r.substring(0,i);
    		 loggedInPhone = r.substring(i+1, r.length());
    	 }catch(Exception e){
    		 ret = b.toString();
    	 }
    	 System.out.println("Login return: " + ret);
    	 System.out.println("Login Phone: " + loggedInPhone);
    	 return ret.toLowerCase();
    }
    
    public final String register(String userEmail, String userName, String userPassword, String userPhone){
    	StringBuffer b = new StringBuffer();
    	InputStream is = null;
    	
    	 try{
    		 // registerEmail keeps the unencoded, space-stripped address for the login screen,
    		 // while the query gets its encoded form.
    		 registerEmail = stripSpaces(userEmail);
    		 fullName = encodeSpaces(userName);
    		 registerPassword = encodeSpaces(userPassword);
    		 phone = encodeReserved(userPhone);
    		 registerQuery = "opt=reg&email=" + encodeReserved(registerEmail) + "&pwd=" + registerPassword + "&fullname=" + fullName + "&phone=" + phone;
    		 connection = (HttpConnection) Connector.open(baseUrl + registerQuery);
    		 //Get the InputStream from the connection
    		 is = connection.openInputStream();
  
    		 int ch;
    		 while ((ch = is.read()) != -1){
    			 if (ch == 10){continue;}
    			 b.append((char) ch);
    		 }
    		
    	 }catch(Exception error){
    	 }finally{
    		 close(is);
    	 }
  	
    	// A failed request is swallowed above, so its empty reply passes through; otherwise the
    	// first three letters are lower-cased, e.g. "REGISTERED" gives "reg".
    	return (b.length() < 3 ? b.toString() : b.toString().substring(0, 3)).toLowerCase();
    }
    
    public final String getBalance(){
    	StringBuffer b = new StringBuffer();
    	InputStream is = null;
	 
    	 try{   		 
    		 balanceQuery = "opt=bal" + "&email=" + email;
    		 connection = (HttpConnection) Connector.open(baseUrl + balanceQuery);
    		 //Get the InputStream from the connection
    		 is = connection.openInputStream();
  
    		 int ch;
    		 while ((ch = is.read()) != -1){
    			 if (ch == 10){continue;}
    			 b.append((char) ch);
    		 }
    		
    	 }catch(Exception error){
    	 }finally{
    		 close(is);
    	 }
    	 
    	 // Returns the whole reply upper-cased, using the email stored by the last login.
    	 return b.toString().toUpperCase();
    }
    
    public final String forgotPassword(String userEmail){
    	String encodedEmail = encodeReserved(stripSpaces(userEmail));
      	StringBuffer b = new StringBuffer();
    	InputStream is = null;
    	
    	try{
    		forgotQuery = "opt=forgot&email=" + encodedEmail;
    		
    		connection = (HttpConnection) Connector.open(baseUrl + forgotQuery);
    		//Get the InputStream from the connection
    		is = connection.openInputStream();
    		
    		int ch;
    		while ((ch = is.read()) != -1){
    			if (ch == 10){continue;}
    		     b.append((char)ch);
    		}
    		
    	}catch(Exception error){
    	}finally{
    		close(is);
    	}
    	
    	// Only the first character of the reply is returned, upper-cased.
    	return b.toString().substring(0,1).toUpperCase();
    }
    
    public final String sendComment(String userEmail, String userComment){
    	String encodedEmail = encodeReserved(stripSpaces(userEmail));
    	String comment = encodePlus(userComment);
    	StringBuffer b = new StringBuffer();
    	InputStream is = null;
    	
    	try{
    		commentQuery = "opt=com&email=" + encodedEmail + "&com=" + comment;
    		
    		connection = (HttpConnection) Connector.open(baseUrl + commentQuery);
    		//Get the InputStream from the connection
    		is = connection.openInputStream();
    		
    		int ch;
    		while ((ch = is.read()) != -1){
    			if (ch == 10){continue;}
    		     b.append((char)ch);
    		}
    		
    	}catch(Exception error){
    	}finally{
    		close(is);
    	}
    	
    	// The reply is returned as read, apart from the dropped newlines.
    	return b.toString();
    }
    
    public final String recharge(String rechargeCode){
    	String code = stripSpaces(rechargeCode);
    	StringBuffer b = new StringBuffer();
    	InputStream is = null;
    	
    	try{
    		// The code has spaces stripped but is not percent-encoded; the email comes from the
    		// last login.
    		rechargeQuery = "opt=rech" + "&email=" + email + "&code=" + code;
    		
    		connection = (HttpConnection) Connector.open(baseUrl + rechargeQuery);
    		//Get the InputStream from the connection
    		is = connection.openInputStream();
    		
    		int ch;
    		while ((ch = is.read()) !=-1){
    			if (ch == 10){continue;}
    		             b.append((char)ch);
    		}
    		
    	}catch(Exception error){
    	}finally{
    		close(is);
    	}
    	
    	return b.toString().toLowerCase();
    }
  
    /**
     * Encodes reserved characters first and only then turns spaces into '+', so a literal plus
     * stays distinguishable: "a+b c" becomes "a%2Bb+c".
     */
    private static String encodePlus(String text){
    	StringBuffer msg = new StringBuffer(encodeReserved(text));

        for (int k = 0; k < msg.length(); k++){
        	
        	if (msg.charAt(k) == ' '){
        		msg.deleteCharAt(k);         
        		msg.insert(k, '+');
        	}
        }
        return msg.toString();
    }
    
    /**
     * Same order as encodePlus, but spaces become "%20": "my pass" gives "my%20pass". After an
     * insert the loop moves on through '%', '2' and '0', none of which is a space.
     */
    private static String encodeSpaces(String s) {
    	StringBuffer encoded = new StringBuffer(encodeReserved(s));

        for (int n = 0; n < encoded.length(); n++){
        	if (encoded.charAt(n) == ' '){
        		encoded.deleteCharAt(n);
        		encoded.insert(n, "%20");
        	}
        }
        return encoded.toString();
    }
    
    /**
     * Percent-encodes the characters that would end a query value or change its meaning.
     */
    private static String encodeReserved(String s){
    	StringBuffer b = new StringBuffer();
    	for (int i = 0; i < s.length(); i++){
    		// Each of the five listed characters becomes '%' plus its upper-case hex code, e.g.
    		// '&' gives "%26" and '#' gives "%23"; all five are above 0x0F, so two hex digits
    		// always follow.
    		if ("%&+=#".indexOf(s.charAt(i)) >= 0){
    			b.append('%').append(Integer.toHexString(s.charAt(i)).toUpperCase());
    		}else{
    			b.append(s.charAt(i));
    		}
    	}
    	return b.toString();
    }
    
    /**
     * Closes the stream, then the connection, of the last request.
     */
    private void close(InputStream is){
    	// An IOException from either close is ignored; if closing the stream throws, the
    	// connection close is skipped.
    	try{
    		if (is != null){ is.close(); }
    		if (connection != null){ connection.close(); }
    	}catch(IOException e){}
    }
    
    public static String stripSpaces(String text){
    	StringBuffer b = new StringBuffer(text);
    	
    	for (int i = 0; i < b.length(); i++){
    		if (b.charAt(i) == ' '){
    			b.deleteCharAt(i);
    			// Stepping i back after a deletion re-checks the character that shifted into
    			// place, so runs of spaces vanish: "a  b" becomes "ab".
    			i--;
    		}
    	}
    	return b.toString();
    }
  }
