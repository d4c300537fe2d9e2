/*
 * Posts and removes the app's single ongoing notification, which opens a chosen activity when
 * tapped. IniNot builds it with the app name as the title, the given text, vibration and the
 * default notification sound. StopNot cancels it. Both use the fixed id 1, so a new post replaces
 * the old one. The manager is static, so StopNot on any instance removes a notification posted
 * through another instance.
 */
package com.app.taxiproject;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class Servicio {
    private static final int NOTIFICATION_ID = 1;
    /**
     * Stays null until IniNot runs once in this process. If StopNot runs before that, the
     * exception is swallowed and nothing happens.
     */
    private static NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    public void IniNot(String Texto1, Class clase, Context context){
        //AQUI ES DONDE ENVIAMOS LA NOTIFICACION
        CharSequence Titulo = context.getResources().getString(R.string.app_name);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mIntent = new Intent(context, clase);
        pendingIntent = PendingIntent.getActivity(context, 0,
                mIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentTitle(Titulo);
        builder.setContentText(Texto1);
        builder.setSmallIcon(R.drawable.iconowhataxi);
        builder.setContentIntent(pendingIntent);
        // Ongoing, so the user cannot swipe it away; only StopNot removes it.
        builder.setOngoing(true);
        // Alternates waiting and vibrating for 200 ms each, starting with a wait.
        builder.setVibrate(new long[] {200, 200, 200, 200, 200});
        builder.setSound(uri);
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void StopNot() {
        try {
            notificationManager.cancel(NOTIFICATION_ID);
        }catch (Exception e){}
    }

}
