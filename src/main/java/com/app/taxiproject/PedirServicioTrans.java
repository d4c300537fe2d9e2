/*
 * Lets the user confirm a pickup address and a reference comment for the current position, save
 * that spot as a favourite, and send a service request to the server. All reads and writes go
 * through a ConsultaSQLite instance. The stored address pre-fills the form, the stored latitude
 * and longitude are what gets saved or sent, and a stored position flag gates both favourite
 * actions. After the listeners are set up, ConsultarUbicacion looks for a saved favourite near the
 * current position and fills the form with it. When the server accepts the request, the activity
 * closes with RESULT_OK for its caller.
 */
package com.app.taxiproject;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

public class PedirServicioTrans extends Activity {

    ConsultaSQLite sql = new ConsultaSQLite();
    ImageButton Fav;
    ImageButton Servicio;
    EditText    textoDireccion;
    EditText    textoComentario;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // From API 9 onward the thread policy is set to permitAll, so StrictMode does not stop
        // disk or network calls made on the UI thread.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_pedirservicio);
        Fav                 = (ImageButton)findViewById(R.id.btnDireccion);
        textoDireccion     = (EditText) findViewById(R.id.txtServicioDireccion);
        textoComentario     = (EditText) findViewById(R.id.txtServicioComentario);

        Servicio = (ImageButton)findViewById(R.id.btnServicio);

        // The stored address is only a first value; ConsultarUbicacion may replace it later in
        // onCreate.
        textoDireccion.setText(sql.getMiDireccion(PedirServicioTrans.this));

        Fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Unless the stored position flag is true, saving does nothing and shows no
                    // message.
                    if(sql.getEstadoPosicion(PedirServicioTrans.this)){
                        // The stored coordinates are written as text from String.valueOf, so 0.0
                        // becomes "0.0". The typed address and comment are saved as they stand.
                        Boolean Rpta = new ConsultaSQLite().InsertarDireccion(PedirServicioTrans.this,String.valueOf(sql.getMiLat(PedirServicioTrans.this)),String.valueOf(sql.getMiLng(PedirServicioTrans.this)),textoDireccion.getText().toString(),textoComentario.getText().toString());
                        if(Rpta){
                            Fav.setBackgroundResource(R.drawable.favoritos1);
                            Toast.makeText(PedirServicioTrans.this, "Dirección guardada", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(PedirServicioTrans.this, "No se pudo guardar direccion", Toast.LENGTH_LONG).show();
                        }
                    }
                }catch(final Exception e) {
                    Toast.makeText(PedirServicioTrans.this, "No se pudo guardar direccion", Toast.LENGTH_LONG).show();
                    Log.e("Guardando Fav", e.toString());
                }
            }
        });

        Servicio.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Both stored coordinates must be non-zero and both fields non-empty. The fields
                // are not trimmed, so a single space counts as filled.
                if(sql.getMiLat(PedirServicioTrans.this) != 0 && sql.getMiLng(PedirServicioTrans.this) != 0 &&
                        !textoDireccion.getText().toString().equals("") && !textoComentario.getText().toString().equals("")){
                    class Tarea extends AsyncTask<String,Long,String> {
                        protected String doInBackground(String... urls) {
                            // Sends the account email, the stored coordinates and both texts, and
                            // passes the web service's string reply unchanged to onPostExecute.
                            return new WebService().InsertarServicioUsuario(sql.getCorreo(PedirServicioTrans.this), String.valueOf(sql.getMiLat(PedirServicioTrans.this)), String.valueOf(sql.getMiLng(PedirServicioTrans.this)), textoDireccion.getText().toString(), textoComentario.getText().toString());
                        }
                        protected void onPostExecute(String response) {
                            // The literal "error" means the request failed. An empty reply falls
                            // through every branch and shows nothing.
                            if(response.equals("error")){
                                Toast.makeText(PedirServicioTrans.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                            }else{
                                if(!response.equals("")){
                                    try {
                                        // Boolean.valueOf gives true only for "true" in any case,
                                        // so any other text is treated as a rejected address.
                                        Boolean Resultado = Boolean.valueOf(response);
                                        if(Resultado) {
                                            Intent intent = new Intent();
                                            // Returns RESULT_OK to the activity that started this
                                            // one, then closes this screen.
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }else{
                                            Toast.makeText(PedirServicioTrans.this, "Direccion no valida.", Toast.LENGTH_LONG).show();
                                        }
                                    }catch(Exception e) {
                                        Toast.makeText(PedirServicioTrans.this, "Direccion no valida.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                    new Tarea().execute("");
                }else{
                    Toast.makeText(PedirServicioTrans.this, "Faltan campos obligatorios.", Toast.LENGTH_LONG).show();
                }
            }
        });

        ConsultarUbicacion();
    }

    private void ConsultarUbicacion(){
        try {
            if (sql.getEstadoPosicion(PedirServicioTrans.this)) {
                // Each saved row is read as latitude, longitude, address and reference at indexes
                // 0 to 3.
                ArrayList<ArrayList<String>> Lista = new ConsultaSQLite().ConsultarDireccion(PedirServicioTrans.this);
                if (Lista.size() > 0) {
                    for (int i = 0; i < Lista.size(); i++) {
                        ArrayList<String> Datos = Lista.get(i);
                        double Lat1 = Double.valueOf(Datos.get(0)), Lng1 = Double.valueOf(Datos.get(1));
                        double Lat2 = sql.getMiLat(PedirServicioTrans.this), Lng2 = sql.getMiLng(PedirServicioTrans.this);
                        double distance = new CalculateDistance().getDistanceFromLatLonInKm(Lat1, Lng1, Lat2, Lng2);
                        // A limit of 0.01 km means a favourite within 10 metres of the current
                        // position counts as a match. The loop does not stop at the first match,
                        // so when several are in range the last one in the list fills the form.
                        if (distance <= 0.01) {
                            textoDireccion.setText(Datos.get(2));
                            textoComentario.setText(Datos.get(3));
                            Fav.setBackgroundResource(R.drawable.favoritos1);
                        }
                    }
                }
            }
        }catch(final Exception e) {
            // Any failure, such as a row value that Double.valueOf cannot parse, is shown once and
            // logged. Fields filled before the failure keep their new values.
            Toast.makeText(PedirServicioTrans.this, "No se pudo consultar direcciones guardadas", Toast.LENGTH_LONG).show();
            Log.e("Consultando Fav", e.toString());
        }
    }
}
