/*
 * Holds the user, password, host and port for one connection and parses them from strings of the
 * form user:password@host:port. A missing user or password becomes "guest", and a missing port
 * becomes 10101. toString rebuilds the full form, while getDefaultHostString builds it with guest
 * credentials. main prints the parsed fields of four sample strings.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import java.util.StringTokenizer;

public class ConnectionHost 
{
   private String userName;
   private String password;
   private String hostName;
   private int port;

   public ConnectionHost(String connectString)
   {
	  StringTokenizer st;	   
      // StringTokenizer drops empty tokens, so for "@host" there is only one token and the second
      // nextToken throws NoSuchElementException.
      if ( -1 != connectString.indexOf("@")) 
      {
    	 String before_at=null;
    	 String after_at=null;
         st = new StringTokenizer(connectString,"@");   	
         before_at = st.nextToken();
         after_at = st.nextToken();
    
         // "tester:pass" gives user tester and password pass; tokens after the second are ignored,
         // so "a:b:c" gives password b.
         if (-1 != before_at.indexOf(":")) {
	       	st = new StringTokenizer(before_at,":");
	        userName = st.nextToken();
	        password = st.nextToken();
         }
         else {    		 
        	// "tester" with no colon keeps the user and sets the password to guest.
        	userName = before_at;	
        	password= "guest";
         }

      	 if ( -1 != after_at.indexOf(":") ) {
	       	st = new StringTokenizer(after_at,":" );
	        hostName = st.nextToken();
	        // A non-numeric port makes parseInt throw NumberFormatException.
	        port = Integer.parseInt(st.nextToken());
         } 
       	 else {
       		hostName = after_at;	
            port = 10101;    		 
       	 }	 

      }
      else 
      {
     	 // With no @, for example "host:9999", the result is host, port 9999 and guest
     	 // credentials.
     	 if ( -1 != connectString.indexOf(":") ) {
     		st = new StringTokenizer(connectString,":" );
     		hostName = st.nextToken();
     		port = Integer.parseInt(st.nextToken());
          } 
         else {
        	hostName = connectString;	
            port = 10101;    	 
         }
     	
         userName = "guest";
         password = "guest";
      }
   }

   public ConnectionHost(String hostName, int port)
   {
	   this("guest", "guest", hostName, port);
   }

   public ConnectionHost(String userName, String password, String hostName)
   {
     this(userName, password, hostName, 10101);

   }
   public ConnectionHost(String userName, String password, String hostName, int port)

   {
      this.userName = userName;
      this.password = password;
      this.hostName = hostName;
      this.port     = port;
   }

   public void setUserName(String userName)
   {
      this.userName = userName;
   }

   public void setPassword(String password)
   {
	   this.password = password;
   }

   public void setHostName(String hostName)
   {
     this.hostName = hostName;
    }

    /**
     * Despite its name, it stores the given port.
     */
    public void getPort(int port)
    {
      this.port = port;
    }

    public String getUserName()
    {
      return this.userName;
    }

    public String getPassword()
    {
      return this.password;
    }

    public String getHostName()
    {
     return this.hostName;
    }

    public int getPort()
    {
      return this.port;
    }

    public String toString()
    {
      // For user tester, password pass and host h this gives "tester:pass@h:10101" when the
      // default port was used.
      return new StringBuffer().append(this.userName).append(":").append(this.password)
                               .append("@").append(getHostName()).append(":").append(getPort()).toString();
    }

    public String getDefaultHostString() {
        return new StringBuffer().append("guest:guest@").append(getHostName())
                                 .append(":").append(getPort()).toString();
    }

   /**
    * Prints the default string, host, port and full string for each of the four connect-string
    * forms.
    */
   public static void main(String[] args)
   {

	   //test1
	   ConnectionHost c = new ConnectionHost("tester:pass@203.0.113.18");
	   System.out.println(c.getDefaultHostString());
	   System.out.println(c.getHostName());   
	   System.out.println(c.getPort());
	   System.out.println(c.toString());
	   
	   //test2
	   ConnectionHost c1 = new ConnectionHost("tester@203.0.113.18");
	   System.out.println(c1.getDefaultHostString());
	   System.out.println(c1.getHostName());   
	   System.out.println(c1.getPort());
	   System.out.println(c1.toString());
	   
	   //test3
	   ConnectionHost c2 = new ConnectionHost("203.0.113.18");
	   System.out.println(c2.getDefaultHostString());
	   System.out.println(c2.getHostName());   
	   System.out.println(c2.getPort());
	   System.out.println(c2.toString());
	   
	   //test4
	   ConnectionHost c3 = new ConnectionHost("203.0.113.18:9999");
	   System.out.println(c3.getDefaultHostString());
	   System.out.println(c3.getHostName());   
	   System.out.println(c3.getPort());
	   System.out.println(c3.toString());
	   
   }
}
