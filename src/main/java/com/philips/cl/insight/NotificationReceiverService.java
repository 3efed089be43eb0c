/*
 * Listens for UDP datagrams on AppConfig.defaultPort and turns each payload into an ordered
 * broadcast carrying it as the "notification_message" extra. onStartCommand starts a background
 * thread running receiverTask, which is built around this service. receiveBroadcasts loops while
 * the shared AppConfig.isAlertPending flag is set and closes its socket when the loop ends or a
 * receive throws. A new thread is started only when none exists or the last one has died.
 */
package com.philips.cl.insight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class NotificationReceiverService extends Service
{
    static final String logTag = NotificationReceiverService.class.getSimpleName();

    private Runnable receiverTask = new NotificationServiceRunnable(this);

    private Thread receiverThread;

    public void receiveBroadcasts() throws IOException
    {
        // Datagrams longer than 99 bytes are cut to the buffer size. The same buffer and packet
        // are reused for every receive, so each payload is copied into a String before the next
        // receive overwrites it.
        byte[] receivedData = new byte[99];

        // Opened before the try, so a bind failure (for example, the port is already in use)
        // throws straight to the caller with nothing to close.
        DatagramSocket serverSocket = new DatagramSocket(AppConfig.defaultPort);
        try
        {

        final DatagramPacket receiverPacket = new DatagramPacket(receivedData, receivedData.length);



        // The flag is checked only between datagrams. receive blocks, so clearing the flag ends
        // the loop only after one more packet arrives.
        while (AppConfig.isAlertPending)
        {
            Log.v(logTag, "receiveBroadcast");
            serverSocket.receive(receiverPacket);

            // get String from payload
            String packetViewString = new String(receiverPacket.getData(), 0, receiverPacket.getLength());

            Log.v(logTag, "packet.getAddress = " + receiverPacket.getAddress() + " at port " + receiverPacket.getPort() + " get content " + packetViewString);

            Intent notificationReceiverIntent = new Intent(AppConfig.notificationAlertAction);
            notificationReceiverIntent.putExtra("notification_message", packetViewString);
            // An ordered broadcast reaches receivers one at a time in priority order. The null
            // permission lets any receiver of the action get it.
            sendOrderedBroadcast(notificationReceiverIntent, null);
        }
        }
        finally
        {
            serverSocket.close();
        }
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.v(logTag, "log------------->onCreate()");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.v(logTag, "log------------->onCreate()");
        // Repeated start commands reuse a live thread instead of starting a second receiver that
        // would try to bind the same port.
        if (receiverThread == null || !receiverThread.isAlive())
        {
            receiverThread = new Thread(receiverTask);
            receiverThread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
