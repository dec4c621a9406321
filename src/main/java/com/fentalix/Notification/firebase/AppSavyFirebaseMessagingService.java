/*
 * Turns an incoming FCM data message into a stored NotificationBean and a system notification.
 * onMessageReceived parses the "message" entry as XML and builds a bean from the Type, Project,
 * Format and Data children of each Message element. It adds that bean to the front of the list
 * saved under its project id, then calls sendNotification. A Format of IMAGE makes
 * sendNotification download the Data URL through getBitmapFromURL and show it as a big picture.
 * Any error in parsing, storing or display is caught and printed, and the message is then dropped
 * without a notification.
 */
package com.fentalix.Notification.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.FirstScreenActivity;
import com.fentalix.java_beans.NotificationBean;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppSavyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager mNotificationManager;
    private SharedPrefClass spc;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        // Despite its name, this holds the XML payload string that is parsed below.
        String projectId = (String) data.get("message");
        System.out.println(data);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(projectId));
            Document doc = builder.parse(is);
            NodeList nodesList = doc.getElementsByTagName("Message");
            NotificationBean obj = null;
            // Each Message element replaces obj, so only the last one is stored and shown. With no
            // Message elements obj stays null, the call to getNotificationId below throws, and the
            // catch block drops the message.
            for (int i = 0; i < nodesList.getLength(); i++) {
                Element node = (Element) nodesList.item(i);
                obj = new NotificationBean();
                Element type = (Element) node.getElementsByTagName("Type").item(0);
                obj.setNotificationType(getCharacterDataFromElement(type));
                System.out.println("TYPE: " + getCharacterDataFromElement(type));
                Element project = (Element) node.getElementsByTagName("Project").item(0);
                // Project text must be an integer. For example, <Project>14</Project> gives id 14,
                // which later selects the title and serves as the notification id. Empty text
                // throws NumberFormatException, and a missing tag passes null to
                // getCharacterDataFromElement, which throws.
                obj.setNotificationId(Integer.parseInt(getCharacterDataFromElement(project)));
                System.out.println("Project: " + getCharacterDataFromElement(project));
                Element format = (Element) node.getElementsByTagName("Format").item(0);
                obj.setNotificationSubject(getCharacterDataFromElement(format));
                System.out.println("Format: " + getCharacterDataFromElement(format));
                Element data_notf = (Element) node.getElementsByTagName("Data").item(0);
                obj.setNotificationDescription(getCharacterDataFromElement(data_notf));
                System.out.println("data: " + getCharacterDataFromElement(data_notf));
            }
            spc = new SharedPrefClass(getBaseContext());
            // Stored history is kept per project id string, and add(0, ...) keeps the newest entry
            // first.
            ArrayList<NotificationBean> notificationBeanArrayList= spc.getNotificationBeanArrayList(Integer.toString(obj.getNotificationId()));
            System.out.println(notificationBeanArrayList);
            notificationBeanArrayList.add(0,obj);
            spc.saveNotificationBeanArrayList(notificationBeanArrayList, Integer.toString(obj.getNotificationId()));
            // The Format text is compared to IMAGE ignoring case. The "URL:" prefix tells
            // sendNotification to treat the rest of the body as an image address.
            if (obj.getNotificationSubject().equalsIgnoreCase("IMAGE")) {
                String imageUrl = projectId;
                if (imageUrl != null) {
                    System.out.println("ImageNotify: " + obj.getNotificationDescription());
                    sendNotification("URL:" +obj.getNotificationDescription(),obj.getNotificationId());
                }
            } else {
                String message = obj.getNotificationDescription();
                sendNotification(message,obj.getNotificationId());
            }
            Log.i("FCM Service", "Received: " + remoteMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notification_type is the project id. It picks the title, for example 14 gives "Beat Book
     * Alert" and any other id keeps "Acme Notify". It is also the notify id, so a newer message
     * for the same project replaces the one already shown.
     */
    private void sendNotification(String messageBody,int notification_type) {
        String title="Acme Notify";
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String did = Integer.toString(notification_type);
        switch (did){
            case "18":title="Suraksha Alert";
                break;
            case "14":title="Beat Book Alert";
                break;
            case "17":title="Metro Agency Update";
                break;

        }
        Intent intent = new Intent(this, FirstScreenActivity.class);
        // Tapping the notification opens FirstScreenActivity, reusing an existing instance and
        // clearing any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        NotificationCompat.Builder mBuilder;
        if (messageBody.startsWith("URL:")){
            // substring(4) removes the four-character "URL:" prefix. If the download fails the
            // bitmap is null, and the content text still carries the prefix.
            Bitmap bit = getBitmapFromURL(messageBody.substring(4));
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.mobi)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bit))
                            .setContentText(messageBody);
        }else {
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.mobi)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                            .setContentText(messageBody);
        }
        mBuilder.setContentIntent(contentIntent);
        // The notification is dismissed when the user taps it.
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(notification_type, mBuilder.build());
    }

    /**
     * Opens and decodes the URL on the calling thread. It returns null on any failure, such as a
     * malformed URL or a read error, and the finally block closes the stream even when decoding
     * throws.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            InputStream input = url.openStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the text only when the first child is character data, which covers text and CDATA.
     * For example, <Type>ALERT</Type> gives "ALERT", while an empty element or one whose first
     * child is an element gives "". A null element throws.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }
}
