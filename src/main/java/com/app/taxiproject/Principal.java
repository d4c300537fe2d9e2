/*
 * Registration screen that collects name, phone, email and a password typed twice, stores the
 * credentials locally, then registers the user with the web service. The next button stays hidden
 * for the whole attempt and reappears on every path that doesn't succeed. Only a "true" reply from
 * the server saves the email and password as the current account and moves on to PedirServicio.
 * The back key returns to Login instead of leaving the app.
 */
package com.app.taxiproject;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class Principal extends Activity {

    ImageButton BotonNext;
    EditText Name,Cel,Email,Pass,Pass1;
    ConsultaSQLite sql = new ConsultaSQLite();

    protected void onCreate(Bundle savedInstanceState) {
        // From API 9 onward the thread policy is set to permitAll, so StrictMode does not stop
        // disk or network calls made on the UI thread.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        ActionBar Action = getActionBar();
        Action.hide();
        BotonNext   = (ImageButton)findViewById(R.id.btnNext);
        Name        = (EditText) findViewById(R.id.txtName);
        Cel         = (EditText) findViewById(R.id.txtCel);
        Email       = (EditText) findViewById(R.id.txtEmail);
        Pass        = (EditText) findViewById(R.id.txtPass);
        Pass1       = (EditText) findViewById(R.id.txtPass1);

        BotonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String nombre     = String.valueOf(Name.getText());
                final String cel        = String.valueOf(Cel.getText());
                final String correo     = String.valueOf(Email.getText());
                final String password   = String.valueOf(Pass.getText());
                final String password1  = String.valueOf(Pass1.getText());
                // The button is hidden before validation so a repeat tap cannot start a second
                // registration while this one runs. Each failure branch below shows it again.
                BotonNext.setVisibility(View.INVISIBLE);
                // A field counts as empty when it is blank after trim, so "  " is rejected. The
                // values themselves are used untrimmed.
                if (!nombre.trim().equals("") && !cel.trim().equals("") && !correo.trim().equals("") && !password.trim().equals("") && !password1.trim().equals("")) {
                    // The comparison is exact and untrimmed, so "abc" and "abc " do not match.
                    if (password.equals(password1)) {
                        // The local user row is written before the server is contacted. If this
                        // insert fails, the server is never called.
                        Boolean Resultado = new ConsultaSQLite().InsertarUser(Principal.this, correo, password);
                        if (Resultado) {
                            class Tarea extends AsyncTask<String, Long, String> {
                                protected String doInBackground(String... urls) {
                                    return new WebService().InsertarUsuario(nombre, cel, correo, password);
                                }

                                protected void onPostExecute(String response) {
                                    if (response.equals("error")) {
                                        BotonNext.setVisibility(View.VISIBLE);
                                        Toast.makeText(Principal.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                                    } else {
                                        if (!response.equals("")) {
                                            // Any text other than "true", ignoring case, becomes
                                            // false and is reported as an existing user.
                                            Boolean Ret = Boolean.valueOf(response);
                                            if (Ret) {
                                                sql.setCorreo(Principal.this, correo);
                                                sql.setContrasena(Principal.this, password);
                                                // Calling finish before starting PedirServicio
                                                // leaves this screen off the back stack.
                                                finish();
                                                Intent intent = new Intent(Principal.this, PedirServicio.class);
                                                startActivity(intent);
                                            } else {
                                                BotonNext.setVisibility(View.VISIBLE);
                                                Toast.makeText(Principal.this, "Este usuario ya existe.", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // An empty reply only shows the button again, with no
                                            // message.
                                            BotonNext.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            new Tarea().execute("");
                        } else {
                            BotonNext.setVisibility(View.VISIBLE);
                            Toast.makeText(Principal.this, "No se pudo registrar usuario, por favor vuelva a intentarlo.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        BotonNext.setVisibility(View.VISIBLE);
                        Toast.makeText(Principal.this, "Las contraseñas no coinciden.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    BotonNext.setVisibility(View.VISIBLE);
                    Toast.makeText(Principal.this, "Faltan campos obligatorios.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back behaviour: this screen closes and Login opens in its place.
        finish();
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
    }
}
