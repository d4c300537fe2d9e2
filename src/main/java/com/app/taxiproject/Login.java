/*
 * Login screen that collects an email and password and checks them with WebService().InciarSesion
 * on a background task. On success it stores them locally with InsertarUser and in the session
 * values, then opens PedirServicio. The underlined links lead to registration (Principal) or
 * password recovery (OlvidoContrasena), finishing this screen first. The login button is hidden
 * while a request is in flight and shown again when the reply arrives.
 */
package com.app.taxiproject;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("ALL")
public class Login extends Activity{

    EditText Email,Pass;
    ImageButton BtnLogueo;
    TextView Registro,Olvido;
    ConsultaSQLite sql = new ConsultaSQLite();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionbar = getActionBar();
        actionbar.hide();
        Email = (EditText)findViewById(R.id.TxtEmailLogin);
        Pass = (EditText)findViewById(R.id.TxtPasswordLogin);
        BtnLogueo = (ImageButton)findViewById(R.id.BtnLogin);
        Registro = (TextView)findViewById(R.id.txtRegistrase);
        Registro.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        Olvido = (TextView)findViewById(R.id.txtOlvidoPass);
        Olvido.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        BtnLogueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String Mail = Email.getText().toString();
                String Clave = Pass.getText().toString();
                // Both fields must be non-empty; whitespace alone passes this check and is sent to
                // the server exactly as typed.
                if (!Mail.equals("") && !Clave.equals("")){ Logueo(Mail, Clave); }
                else { Toast.makeText(Login.this, "Faltan campos obligatorios.", Toast.LENGTH_LONG).show();
                    BtnLogueo.setVisibility(View.VISIBLE);}
            }
        });

        Registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Login.this.finish();
                Intent intent = new Intent(Login.this, Principal.class);
                Login.this.startActivity(intent);
            }
        });

        Olvido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Login.this.finish();
                Intent intent = new Intent(Login.this, OlvidoContrasena.class);
                Login.this.startActivity(intent);
            }
        });
    }

    /**
     * The button is hidden before the request starts so it cannot be tapped again meanwhile, and
     * every path through onPostExecute makes it visible again.
     */
    private void Logueo(final String correo,final String Contrasena){
        Toast.makeText(Login.this, "Iniciando sesion...", Toast.LENGTH_LONG).show();
        BtnLogueo.setVisibility(View.INVISIBLE);
        class Tarea extends AsyncTask<String, Long, String> {
            @Override
            protected String doInBackground(String... params) {
                return new WebService().InciarSesion(correo, Contrasena);
            }
            @Override
            protected void onPostExecute(String response) {
                if (response.equals("error")) {
                    Login.this.BtnLogueo.setVisibility(View.VISIBLE);
                    Toast.makeText(Login.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                }
                else if (!response.equals("")) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // non-empty reply is treated as wrong credentials.
                    Boolean Resultado = Boolean.valueOf(response);
                    if (Resultado) {
                        // The credentials are saved locally before the session values are set; if
                        // InsertarUser reports false, the user stays on this screen and is asked
                        // to try again.
                        Boolean Ret = sql.InsertarUser(Login.this,correo,Contrasena);
                        if(Ret){
                            sql.setCorreo(Login.this,correo);
                            sql.setContrasena(Login.this,Contrasena);
                            Login.this.finish();
                            Intent intent = new Intent(Login.this, PedirServicio.class);
                            // NEW_TASK with SINGLE_TOP starts PedirServicio in a task and reuses
                            // an instance already on top instead of stacking a second one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Login.this.startActivity(intent);
                        }else {
                            Login.this.BtnLogueo.setVisibility(View.VISIBLE);
                            Toast.makeText(Login.this, "No se puede iniciar sesion, vuelva a intentarlo.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Login.this.BtnLogueo.setVisibility(View.VISIBLE);
                        Toast.makeText(Login.this, "Email o contrasena incorrecta.", Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after every branch, including an empty reply, which has no branch of its
                // own, so the button always comes back.
                Login.this.BtnLogueo.setVisibility(View.VISIBLE);
            }
        }
        new Tarea().execute("");
    }

    /**
     * Back only closes this screen, without opening another one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
