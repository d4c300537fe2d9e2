/*
 * Asks the user to confirm cancelling the current service. The yes button sends the stored email
 * to WebService().CancelarServices on a background task; when the reply parses as true, it returns
 * RESULT_OK to the calling activity and closes. The no button closes without setting a result, so
 * the caller receives the default canceled result. A reply of "error", or any reply other than
 * "true", shows a toast and leaves the screen open.
 */
package com.app.taxiproject;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class CancelarServicio extends Activity{
    ImageButton Yes,Nou;
    ConsultaSQLite sql = new ConsultaSQLite();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lifts StrictMode thread checks before the layout is built, so disk or network work done
        // on the UI thread is not flagged. It is applied only from API level 9, where StrictMode
        // exists.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelarservicio);
        Yes = (ImageButton) findViewById(R.id.btnSi);
        Nou = (ImageButton) findViewById(R.id.btnNo);
        Yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                class Tarea extends AsyncTask<String, Long, String> {
                    @Override
                    protected String doInBackground(String... params) {
                        return new WebService().CancelarServices(sql.getCorreo(CancelarServicio.this));
                    }
                    @Override
                    protected void onPostExecute(String response) {
                        // An empty reply shows nothing and keeps the screen open. Boolean.valueOf
                        // is true only for "true" in any letter case, so a reply such as "1"
                        // counts as a failure.
                        if (response.equals("error")) {
                            Toast.makeText(CancelarServicio.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                        }
                        else if (!response.equals("")) {
                            Boolean Respuesta = Boolean.valueOf(response);
                            if (Respuesta) {
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            else {
                                Toast.makeText(CancelarServicio.this, "No se pudo cancelar servicio.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                new Tarea().execute("");
            }
        });
        Nou.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
