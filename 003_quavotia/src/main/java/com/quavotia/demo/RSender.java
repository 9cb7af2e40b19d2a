/*
 * Demo client that opens a broker session, sends a timed burst of request messages on one channel,
 * and answers any request that reaches it. main hands two RSender instances to a shared thread
 * pool, so two sessions run at once. Each instance's start first connects its own session through
 * connectSession and then calls sendRequest in a loop, while the consumer registered in
 * connectSession handles incoming traffic for that session.
 */
package com.quavotia.demo;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This is a sample that sends request messages and replies to received request messages.
 * @see Session
 * 
 */
public class RSender {

   /**
    * Shared by every instance; main submits only two tasks, so at most two of the ten threads do
    * work.
    */
   static Executor executor = Executors.newFixedThreadPool(10);

   /**
    * Assigned by connectSession, which start must run before any sendRequest.
    */
   Session         session;

   String          controlChannel = "/sequence";

   /**
    * Message send to broker
    * 
    */
   public void start() {
      try {
         connectSession();
         long startTime = System.currentTimeMillis();
         // Over 10000 requests a dot prints at i = 0, 100, ..., 9900 (100 dots) and a line break
         // at i = 0 and i = 5000, so the elapsed time includes this console output.
         for(int i =0; i < 10000; i++) {
            sendRequest(i);
            if(i%100 == 0) System.out.print(".");
            if(i%5000 == 0) System.out.println();
         }
         long duration = System.currentTimeMillis() - startTime;
         System.out.println("Elapsed: "+duration);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
   private void sendRequest(int id) throws Exception
   {
      Message request = session.createMessage();
      request.putChannel(this.controlChannel );
      // The payload is the loop index as decimal text in the default charset, e.g. 42 becomes the
      // bytes of "42", which an RSender receiving it prints back in onRequest.
      String name = "" + id;
      request.putData(name.getBytes());

      request.putTTL(10000);
      session.sendRequest(request);
   }

   /**
    * Create a session object with mode 1 and connect it.
    * 
    * @throws Exception
    */
   private void connectSession() throws Exception {
      // In terms of Session's mask constants, mode 1 has the pull-delivery bit set and the
      // inner-station bit clear.
      session = Transceiver.createSession("RFID_test_client", 1);
   
      session.setAutoRecovery(false);

      // Consumer that use the method of synchronous invoke of MessageConsumer interface.
      session.addMessageConsumer(new MessageConsumer() {
      
      
         
         public void onMulticast(Session session, com.quavotia.oneoone.transceiverx.Message message) {

         }

        

         public void onUnicast(Session session, com.quavotia.oneoone.transceiverx.Message message) {
            try {

               print(message);
            } catch (Exception ee) {}
         }

         public void onGMulticast(Session session, com.quavotia.oneoone.transceiverx.Message message) {}
         public void onGUnicast(Session session, com.quavotia.oneoone.transceiverx.Message message) {}
         
         public void onRequest(Session session, com.quavotia.oneoone.transceiverx.Message message) {
            try{
               // The reply carries no data; the request's payload is only printed locally.
               Message reply = message.createReply();
               session.sendReply(message, reply);
               System.out.println("REPLY " + new String((byte[])message.getData()));
            }catch(TrxException te){
               te.printStackTrace();
            }
         }
  
         public void onReply(Session session, com.quavotia.oneoone.transceiverx.Message request, com.quavotia.oneoone.transceiverx.Message reply, Object hint) {}
         public void onTimeout(Session session, com.quavotia.oneoone.transceiverx.Message message) {}

      });

      // The broker address comes from the trx.url system property, falling back to a built-in
      // default when it is unset.
      session.connect(System.getProperty("trx.url", "10.211.55.3:10101"));

   }

   
   
   private void print(com.quavotia.oneoone.transceiverx.Message msg) throws TrxException {
     String data = new String((byte[])msg.getData());
     System.out.println(data);
   }

 
   public static void main(String[] args) {
      for(int i = 0; i < 2; i++) {
         final RSender client = new RSender();
         executor.execute(new Runnable() {
            public void run() {
               client.start();
            }
         });

      }


   }
}
