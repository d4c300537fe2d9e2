/*
 * Startup screen that hides the action bar, resets and recomputes the stored global settings
 * through ConsultaSQLite, then decides which screen comes next. If a saved email and password
 * exist, they are copied into the current session values and checked with
 * WebService().InciarSesion on a background task. A true reply opens PedirServicio and anything
 * else opens Login. With no saved credentials it goes straight to Login, and in every path this
 * activity finishes itself so it is not left on the back stack.
 */
package com.app.taxiproject;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

@SuppressWarnings("ALL")
public class Incial extends Activity{
    ConsultaSQLite sql = new ConsultaSQLite();
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicial);
        ActionBar actionbar = getActionBar();
        actionbar.hide();
        // Global values are cleared first and then each setter fills one in, so later screens read
        // values computed in this run rather than ones left from a previous run.
        sql.destroyGlobalConstants(this);
        sql.setREQUIRED_SIZE(this);
        sql.setwidthPromo(this);
        sql.setheightPromo(this);
        sql.seturlapi(this);
        Login();
    }

    private void Login() {
        String[] Array = sql.ConsultarLogin(this);
        // Index 0 holds the email and index 1 the password; both must be non-empty for the
        // automatic login to run.
        if (!Array[0].equals("") && !Array[1].equals("")) {
            sql.setCorreo(this,Array[0]);
            sql.setContrasena(this,Array[1]);
            class Tarea extends AsyncTask<String, Long, String> {
                @Override
                protected String doInBackground(String... params) {
                    return new WebService().InciarSesion(sql.getCorreo(Incial.this), sql.getContrasena(Incial.this));
                }
                @Override
                protected void onPostExecute(String response) {
                    // After the error toast the code still parses the reply; "error" is not
                    // "true", so this case also ends on the Login screen.
                    if (response.equals("error")) {
                        Toast.makeText(Incial.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                    }
                    Boolean Resultado = Boolean.valueOf(response);
                    if (Resultado) {
                        Incial.this.finish();
                        Intent intent = new Intent(Incial.this, PedirServicio.class);
                        Incial.this.startActivity(intent);
                    } else {
                        Incial.this.finish();
                        Intent intent = new Intent(Incial.this, Login.class);
                        Incial.this.startActivity(intent);
                    }
                }
            }
            new Tarea().execute("");
        }
        else {
            finish();
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        }
    }
}
