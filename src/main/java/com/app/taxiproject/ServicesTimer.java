/*
 * Background service that follows one pending taxi request. On creation it starts two timers. A
 * 4-second polling timer asks the server for the request status and restarts itself after every
 * round. A one-shot timeout cancels the request on the server when it runs out. Both timers rely
 * on the request state kept through ConsultaSQLite ("EN ESPERA", "ASIGNADO", "MOVIL LLEGÓ",
 * "CANCELADO", "TIEMPO"), which tells whether a server status is new. Arrival, cancellation or
 * timeout cancels both timers, updates the notification or opens the next screen, and stops the
 * service.
 */
package com.app.taxiproject;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import com.app.taxiproject.util.AsyncTask;

public class ServicesTimer extends Service {
    CountDownTimer   countDownTimerFixed;
    CountDownTimer   countDownTimerFixed1;
    ConsultaSQLite sql = new ConsultaSQLite();

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // The timers start once per service instance, here rather than in onStartCommand, so
        // repeated start calls do not add more timers.
        IniciarTime();
    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system recreates the service after killing it. onCreate then runs
        // again and restarts both timers from the beginning.
        return START_STICKY;
    }

    private void TimerStart(){
        WebService ws    = new WebService();
        // The server time is read as seconds: appending "000" turns "45" into 45000 milliseconds.
        // If the result does not parse as an int, including an "error" reply, Num stays at 30000,
        // a 30-second timeout.
        String SrvTime   = ws.ConsultarTiempo()+"000";
        int Num         = 30000;
        try{
            Num = Integer.parseInt(SrvTime);
        }catch(Exception e){}
        countDownTimerFixed = new CountDownTimer(Num, 1000)
        {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                class Tarea extends AsyncTask<String, Long, String> {
                    protected String doInBackground(String... urls) {
                        return new WebService().CancelarServices(sql.getCorreo(ServicesTimer.this));
                    }

                    protected void onPostExecute(String response) {
                        if (response.equals("error")) {
                            Toast.makeText(ServicesTimer.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                        } else {
                            if (!response.equals("")) {
                                Boolean Respuesta = Boolean.valueOf(response);
                                if (Respuesta) {
                                    // The request state is set to "TIEMPO" before the ongoing
                                    // notification is replaced with an empty one and PedirServicio
                                    // is reopened.
                                    sql.setEstadoServicio(ServicesTimer.this, "TIEMPO");
                                    //---------------------------------------Notificacion Muestro Nor
                                    new Servicio().StopNot();
                                    new Servicio().IniNot("", PedirServicio.class, getApplicationContext());
                                    Intent intent = new Intent(getApplicationContext(), PedirServicio.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    PararTime();
                                    stopService(new Intent(ServicesTimer.this, ServicesTimer.class));
                                }
                            }
                        }
                    }
                }
                new Tarea().execute("");
            }
        }.start();
    }

    private void TimerCounsultaEstado(){
        // Interval equals duration, so each timer fires onFinish once after 4 seconds, and
        // onFinish starts the next round.
        countDownTimerFixed1 = new CountDownTimer(4000, 4000)
        {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                class Tarea extends android.os.AsyncTask<String, Long, String> {
                    /**
                     * Respues stays false unless doInBackground fetched driver details in this
                     * round. Res is set only when the status is "CANCELADO".
                     */
                    boolean Respues;
                    String Res;
                    protected String doInBackground(String... urls) {
                        WebService ws = new WebService();
                        String rpta = ws.ConsultarEstadoServicio(sql.getCorreo(ServicesTimer.this));
                        // Driver details are fetched when the driver has arrived, or on an
                        // "ASIGNADO" reply while the local state is still "EN ESPERA". Once the
                        // state changes, later "ASIGNADO" polls do not fetch them again.
                        if(rpta.equals("MOVIL LLEGÓ") || (rpta.equals("ASIGNADO") && sql.getEstadoServicio(ServicesTimer.this).equals("EN ESPERA"))){ Respues = ServicioInfo(); }
                        // A cancel from the server side is answered by calling CancelarServices.
                        // Its reply, kept in Res, decides the cancellation branch in
                        // onPostExecute.
                        if(rpta.equals("CANCELADO")){ Res = ws.CancelarServices(sql.getCorreo(ServicesTimer.this)); }
                        return rpta;
                    }

                    protected void onPostExecute(String estado) {
                        if (estado.equals("error")) {
                            Toast.makeText(ServicesTimer.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                        } else {
                            if (!estado.equals("")) {
                                if(estado.equals("ASIGNADO")) {
                                    // Every "ASIGNADO" reply stops the timeout, even when the
                                    // local state has already moved on.
                                    countDownTimerFixed.cancel();
                                    // Only the first change from "EN ESPERA" updates the state,
                                    // shows the waiting notification and reopens PedirServicio.
                                    if(sql.getEstadoServicio(ServicesTimer.this).equals("EN ESPERA")){
                                        if(Respues) {
                                            sql.setEstadoServicio(ServicesTimer.this, estado);
                                            //---------------------------------------Notificacion Muestro Nor
                                            new Servicio().StopNot();
                                            new Servicio().IniNot("Esperando Movil " + sql.getMovilTaxista(ServicesTimer.this), PedirServicio.class, getApplicationContext());
                                            Intent intent = new Intent(getApplicationContext(), PedirServicio.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                }else if(estado.equals("MOVIL LLEGÓ")) {
                                    // Arrival is accepted from either waiting state, so reaching
                                    // Movil does not depend on the client having recorded
                                    // "ASIGNADO".
                                    if(sql.getEstadoServicio(ServicesTimer.this).equals("ASIGNADO") || sql.getEstadoServicio(ServicesTimer.this).equals("EN ESPERA")) {
                                        if(Respues) {
                                            sql.setEstadoServicio(ServicesTimer.this, estado);
                                            Intent intent = new Intent(ServicesTimer.this, Movil.class);
                                            // SINGLE_TOP reuses a Movil activity that is already
                                            // on top of the stack instead of starting another.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                            PararTime();
                                            stopService(new Intent(ServicesTimer.this, ServicesTimer.class));
                                        }
                                    }
                                }else if(estado.equals("CANCELADO")) {
                                    // The local cancel only runs when CancelarServices returned
                                    // something other than "error" or an empty string. Otherwise
                                    // polling continues and the next round tries again.
                                    if(!Res.equals("error")) {
                                        if (!Res.equals("")) {
                                            sql.setEstadoServicio(ServicesTimer.this, estado);
                                            //---------------------------------------Notificacion Muestro Nor
                                            new Servicio().StopNot();
                                            new Servicio().IniNot("", PedirServicio.class, getApplicationContext());
                                            Intent intent = new Intent(getApplicationContext(), PedirServicio.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            PararTime();
                                            stopService(new Intent(ServicesTimer.this, ServicesTimer.class));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                new Tarea().execute("");
                // Polling restarts right after the task is launched, without waiting for its
                // result.
                TimerCounsultaEstado();
            }
        }.start();
    }

    private boolean ServicioInfo(){
        // Starts as true and becomes false on an "error" reply or any parse failure.
        boolean Respuesta = true;
        WebService ws= new WebService();
        String Info = ws.ConsultarInfoServicio(sql.getCorreo(ServicesTimer.this));
        if(!Info.equals("error")){
            try {
                // Expects at least seven ";"-separated fields: 0 is the name, 1 the phone, 2 and 6
                // the vehicle parts, 3 and 4 the coordinates, and 5 the photo. With fewer fields
                // an index exception makes the method return false, but values stored before the
                // exception stay saved. For example, "n;c;m;-12,5;-77,25;f;p" stores vehicle "M/P"
                // and latitude "-12.5".
                String[] Arreglo = Info.split(";");
                sql.setNombreTaxista(this, Arreglo[0].toUpperCase());
                sql.setMovilTaxista(this, Arreglo[2].toUpperCase() + "/" + Arreglo[6].toUpperCase());
                sql.setCelularTaxista(this, Arreglo[1]);
                sql.setFotoTaxista(this, Arreglo[5]);
                // Decimal commas are replaced with points so the coordinates are stored as
                // point-decimal text.
                sql.setLatTaxista(this, Arreglo[3].replace(",", "."));
                sql.setLngTaxista(this, Arreglo[4].replace(",", "."));
            }catch (Exception e){
                Respuesta = false;
            }
        }else{ Respuesta = false; }
        return Respuesta;
    }
    private void IniciarTime(){
        // Polling starts first. PararTime cancels both timer fields, so both timers must exist
        // before it runs.
        TimerCounsultaEstado();
        TimerStart();
    }
    private void PararTime(){
        countDownTimerFixed.cancel();
        countDownTimerFixed1.cancel();
    }

    @Override
    public void onDestroy()
    {
        // However the service stops, both timers are cancelled, so no further polls or timeouts
        // fire.
        PararTime();
    }
}
