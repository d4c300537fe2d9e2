/*
 * Password recovery screen. The entered email is sent with WebService().Olvido on a background
 * task built on the app's own AsyncTask class. The reply becomes a toast saying either that the
 * password was mailed or that the email is not registered. The screen stays open after a reply,
 * and back returns to Login.
 */
package com.app.taxiproject;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.taxiproject.util.AsyncTask;

@SuppressWarnings("ALL")
public class OlvidoContrasena extends Activity {
    EditText Mail;
    ImageButton Btn;
    TextView Texto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olvido);
        ActionBar actionbar = getActionBar();
        actionbar.hide();
        
        Texto = (TextView)findViewById(R.id.txtOlvido);
        Mail = (EditText)findViewById(R.id.txtCorreoOlvido);
        Btn = (ImageButton)findViewById(R.id.btnEnviarOlvido);
        
        Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String correo = Mail.getText().toString();
                // Only an email that is blank after trimming is rejected, and without any message;
                // the untrimmed text is what gets sent.
                if (!correo.trim().equals("")) {
                    class Tarea extends AsyncTask<String, Long, String> {
                        @Override
                        protected String doInBackground(String... params) {
                            return new WebService().Olvido(correo);
                        }
                        @Override
                        protected void onPostExecute(String response) {
                            // "error" means the server could not be reached, and an empty reply
                            // shows nothing. Because of Boolean.valueOf, any reply other than
                            // "true" (any letter case) is read as an unknown email.
                            if (response.equals("error")) {
                                Toast.makeText(OlvidoContrasena.this, "No se pudo conectar con el servidor.", Toast.LENGTH_LONG).show();
                            }
                            else if (!response.equals("")) {
                                boolean rpta = Boolean.valueOf(response);
                                if (rpta) {
                                    Toast.makeText(OlvidoContrasena.this, "Su contraseña fue enviada al correo.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(OlvidoContrasena.this, "Su correo no esta registrado.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    new Tarea().execute("");
                }
            }
        });
    }

    /**
     * Back finishes this screen and opens Login again, since Login finished itself before opening
     * recovery.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
    }
}
