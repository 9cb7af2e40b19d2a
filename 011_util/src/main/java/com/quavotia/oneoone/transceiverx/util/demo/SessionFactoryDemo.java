/*
 * Shows two ways to get sessions from SessionPoolFactory: a default pool sized between a minimum
 * and a maximum, and a user-managed pool filled by explicit addSession calls. Each method borrows
 * a session with getSession and sends that session's own ID as text to the fixed channel /my/test.
 * It then returns the session with releaseSession and shuts the pool down. main runs the
 * default-pool example first and the user-managed one second, and each builds its own pool.
 */
package com.quavotia.oneoone.transceiverx.util.demo;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.SessionPool;
import com.quavotia.oneoone.transceiverx.util.SessionPoolFactory;
import com.quavotia.oneoone.transceiverx.util.UserManagedSessionPool;

public class SessionFactoryDemo {

   public void useDefaultSessionPool() {
      // Passed to the factory as the minimum and maximum pool sizes for localhost:10101.
      int minPoolSize = 2;
      int maxPoolSize = 10;
      int mode = Session.SESSION_PULL_DELIVERY_MODE;
      String connectionURL = "localhost:10101";
      
      SessionPool pool = null;
      Session session = null;
      
      try {
         // If the factory throws, pool is never assigned and the method returns without sending
         // anything.
         pool = SessionPoolFactory.newDefaultSessionPool(connectionURL, mode, 
               minPoolSize, maxPoolSize);
      } catch (TrxException e) {
         e.printStackTrace();
         if (pool != null) {
            pool.shutdown();
         }
         return;
      }
      
      try {
         session = pool.getSession();
         sendSomeDataToSession(session, session.getSessionID());
      } catch (InterruptedException e) {
         // interrupted while waiting for a session
      } catch (TrxException e) {
         e.printStackTrace();
      } finally {
         // Released in finally so the session goes back to the pool whether sending succeeded or
         // threw; none was borrowed if getSession was interrupted.
         if (session != null) {
            pool.releaseSession(session);
         }
      }
      
      // Shutdown comes after the finally block, so the borrowed session has already been returned.
      pool.shutdown();
   }
   
   public void useUserManagedSessionPool() {
      int poolSize = 10;
      int mode = Session.SESSION_PULL_DELIVERY_MODE;
      String connectionURL1 = "localhost:10101";
      String connectionURL2 = "localhost:10101";
      
      SessionPool pool = null;
      Session session = null;
      
      try {
         // The result is cast to UserManagedSessionPool so that addSession can be called on it.
         pool = SessionPoolFactory.newUserManagedSessionPool();
         ((UserManagedSessionPool)pool).addSession(connectionURL1, mode);
         ((UserManagedSessionPool)pool).addSession(connectionURL2, mode); //same connnectionURL is allowed
      } catch (TrxException e) {
         e.printStackTrace();
         if (pool != null) {
            pool.shutdown();
         }
         return;
      }
      
      try {
         session = pool.getSession();
         sendSomeDataToSession(session, session.getSessionID());
         // Releasing the first session and then setting the variable to null stops the finally
         // block from releasing it a second time if the next getSession or send fails.
         pool.releaseSession(session);
         session = null;
         
         //try another session
         session = pool.getSession();
         // The second borrow may return the same session or the other one; in either case it sends
         // that session's ID.
         sendSomeDataToSession(session, session.getSessionID());
      } catch (InterruptedException e) {
         // interrupted while waiting for a session
      } catch (TrxException e) {
         e.printStackTrace();
      } finally {
         // Releases whichever session is still borrowed, on every exit path.
         if (session != null) {
            pool.releaseSession(session);
         }
      }
      
      pool.shutdown();
   }
   
   /**
    * Builds one message from the given session, sets channel /my/test and the bytes of text in the
    * platform charset as payload, and sends it unicast. Any TrxException goes to the caller, and
    * both callers print it.
    */
   public void sendSomeDataToSession(Session session, String text) throws TrxException {
      Message message = session.createMessage();
      message.putChannel("/my/test");
      message.putData(text.getBytes());
      session.sendUnicast(message);
   }
   
   public static void main(String[] args) {
      SessionFactoryDemo demo = new SessionFactoryDemo();
      demo.useDefaultSessionPool();
      demo.useUserManagedSessionPool();
   }
}
