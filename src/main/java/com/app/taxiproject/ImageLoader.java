/*
 * Loads a picture from a URL into an ImageView off the main thread. DisplayImage starts a task
 * whose background step downloads and decodes the bytes through getBitmap. Its result step then
 * runs on the main thread and touches the view only with a decoded bitmap.
 */
package com.app.taxiproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageLoader {
    ConsultaSQLite sql = new ConsultaSQLite();

    public ImageLoader(Context context) {
    }

    // Descarga la imagen en segundo plano y la pone en el ImageView; si no se puede, el ImageView queda igual.
    public void DisplayImage(final String url, final ImageView imageView) {
        new AsyncTask<String, Long, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return getBitmap(url);
            }
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
        }.execute("");
    }

    // Decodifica reduciendo a la mitad mientras la imagen sea mayor que REQUIRED_SIZE.
    private Bitmap getBitmap(String url) {
        try {
            byte[] datos = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
            BitmapFactory.Options medidas = new BitmapFactory.Options();
            // This first decode only reads width and height, so the full bitmap is never built at
            // its original size.
            medidas.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(datos, 0, datos.length, medidas);
            int REQUIRED_SIZE = sql.getREQUIRED_SIZE();
            // Doubles scale until both sides divided by it fit; with a REQUIRED_SIZE of 70, a
            // 300x200 image goes through 1, 2, 4 and 8 and decodes at about 37x25.
            int scale = 1;
            while (medidas.outWidth / scale > REQUIRED_SIZE || medidas.outHeight / scale > REQUIRED_SIZE) scale *= 2;
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inSampleSize = scale;
            // Bytes that are not an image leave outWidth and outHeight at -1, skip the loop and
            // decode to null, which DisplayImage ignores.
            return BitmapFactory.decodeByteArray(datos, 0, datos.length, opciones);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            return null;
        }
    }
}
