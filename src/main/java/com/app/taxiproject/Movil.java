/*
 * Screen shown once a driver has been assigned and has arrived. It stops ServicesTimer, fills the
 * driver's photo, name, vehicle and phone from values held by ConsultaSQLite, and raises a
 * notification announcing the arrival. The passenger can call the driver, or confirm either that
 * they boarded or that the vehicle never came. Each confirmation sends a new service state through
 * WebService().CambiarEstadoServicio and, on a true reply, opens the rating dialog; sending the
 * rating ends the app process. The back key is ignored, so these buttons are the only way forward.
 */
package com.app.taxiproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public class Movil extends Activity {
    @SuppressWarnings("unused")
    TextView Nombre,TaxMovil,Celular;
    ImageView Imagen;
    ImageButton Call,BtnTaxistaAbordo,BtnTaxistaNoLLego;
    ConsultaSQLite sql = new ConsultaSQLite();

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movil);
        // ServicesTimer is stopped as soon as this screen is created and is not started again
        // anywhere in this class.
        stopService(new Intent(this, ServicesTimer.class));
        Call = (ImageButton)findViewById(R.id.btnContacto2);
        Imagen = (ImageView)findViewById(R.id.imageTaxista);
        Nombre = (TextView)findViewById(R.id.txtTaxistaNombre);
        TaxMovil = (TextView)findViewById(R.id.txtTaxistaMovil);
        Celular = (TextView)findViewById(R.id.txtTaxistaCelular);
        BtnTaxistaAbordo = (ImageButton)findViewById(R.id.btnAborde);
        BtnTaxistaNoLLego = (ImageButton)findViewById(R.id.btnNoLLego);
        // Driver details come from values already stored through ConsultaSQLite, and the photo
        // path is handed to ImageLoader.
        SetImagePerfil(sql.getFotoTaxista(this));
        Nombre.setText("TAXISTA: "+sql.getNombreTaxista(this));
        TaxMovil.setText("MOVIL: "+sql.getMovilTaxista(this));
        Celular.setText("CELULAR: "+sql.getCelularTaxista(this));

        Call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    // ACTION_CALL dials at once instead of opening the dialer. If the platform
                    // refuses, for instance without call permission, the exception is caught and a
                    // short toast is shown instead.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+sql.getCelularTaxista(Movil.this)));
                    startActivity(callIntent);
                }catch (Exception e) {
                    Toast.makeText(getBaseContext(), "No se pudo realizar la llamada",Toast.LENGTH_SHORT).show();
                }
            }
        });

        BtnTaxistaAbordo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder( new ContextThemeWrapper(Movil.this, R.style.AppBaseTheme));
                builder.setMessage("¿Estas abordo?");builder.setIcon(R.drawable.iconowhataxi);builder.setTitle("SERVICIO");
                // Not cancelable, so the dialog closes only through Aceptar or Cancelar.
                builder.setCancelable(false);
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        class Tarea extends AsyncTask<String, Long, String> {
                            @Override
                            protected String doInBackground(String... params) {
                                // Sends the literal state "ABORDO". Only a reply of "true" (any
                                // letter case) leads to the rating dialog; "error" and other
                                // non-empty replies show a toast, and an empty reply does nothing.
                                return new WebService().CambiarEstadoServicio(sql.getCorreo(Movil.this),"ABORDO");
                            }
                            @Override
                            protected void onPostExecute(String response) {
                                if (response.equals("error")) {
                                    Toast.makeText(Movil.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                                }
                                else if (!response.equals("")) {
                                    Boolean Resultado = Boolean.valueOf(response);
                                    if (Resultado) {
                                        Valoracion();
                                    } else {
                                        Toast.makeText(Movil.this, "Vuelva a intentarlo.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        new Tarea().execute("");
                        // The dialog is dismissed right after the task starts, not after the
                        // reply, so the outcome is reported only through a toast or the rating
                        // dialog.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        BtnTaxistaNoLLego.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder( new ContextThemeWrapper(Movil.this, R.style.AppBaseTheme));
                builder.setMessage("¿El movil no llego?");builder.setIcon(R.drawable.iconowhataxi);builder.setTitle("SERVICIO");
                builder.setCancelable(false);
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        class Tarea extends AsyncTask<String, Long, String> {
                            @Override
                            protected String doInBackground(String... params) {
                                // Same flow as the boarding confirmation but sends the state
                                // "MOVIL NO LLEGO"; a true reply also leads to the rating dialog.
                                return new WebService().CambiarEstadoServicio(sql.getCorreo(Movil.this),"MOVIL NO LLEGO");
                            }
                            @Override
                            protected void onPostExecute(String response) {
                                if (response.equals("error")) {
                                    Toast.makeText(Movil.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                                }
                                else if (!response.equals("")) {
                                    Boolean Resultado = Boolean.valueOf(response);
                                    if (Resultado) {
                                        Valoracion();
                                    } else {
                                        Toast.makeText(Movil.this, "Vuelva a intentarlo.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        new Tarea().execute("");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Calls StopNot on a fresh Servicio before IniNot raises the arrival message with this
        // activity as its target class.
        new Servicio().StopNot();
        new Servicio().IniNot("¡Su movil ha llegado!",Movil.class,Movil.this);
    }

    /**
     * Looks the image view up again and lets ImageLoader show the image at rutaImagen. Any
     * exception is only logged, which leaves the view with its layout default.
     */
    private void SetImagePerfil(String rutaImagen) {
        try {
            ImageLoader imgLoader = new ImageLoader(Movil.this);
            Imagen = (ImageView) findViewById(R.id.imageTaxista);
            imgLoader.DisplayImage(rutaImagen, Imagen);
        } catch (Exception ex) {
            Log.e("SetImagePerfil",ex.toString());
        }
    }

    /**
     * Builds the rating dialog in code as a label, a five-star bar starting at 3 ("Normal") and a
     * comment field, stacked vertically. Enviar sends the email, star count and comment with
     * WebService().Valoracion, and a non-empty, non-error reply closes the app through CerrarApp.
     */
    private void Valoracion() {
        final EditText input = new EditText(new ContextThemeWrapper(Movil.this, R.style.AppBaseTheme));
        // Comments are capped at 50 characters as they are typed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        input.setTextSize(12);
        input.setGravity(Gravity.CENTER);
        input.setHint("Comentario...");
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // This second call replaces the WRAP_CONTENT params set just above, so the field ends up
        // MATCH_PARENT in both directions.
        input.setLayoutParams(lp);
        final TextView texto = new TextView(new ContextThemeWrapper(Movil.this, R.style.AppBaseTheme));
        texto.setGravity(Gravity.CENTER);
        texto.setText("Normal");
        final RatingBar rating =  new RatingBar(new ContextThemeWrapper(Movil.this, R.style.AppBaseTheme));
        rating.setNumStars(5);
        // A step size of 1 keeps ratings whole, which lets the listener compare the float rating
        // with exact integers.
        rating.setStepSize(1);
        rating.setRating(3);
        rating.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout parent = new LinearLayout(Movil.this);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(texto);
        parent.addView(rating);
        parent.addView(input);
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            public void onRatingChanged(RatingBar ratingBar, float ratingN, boolean fromUser) {
                // A rating of 0 is pushed back to 1, which fires the listener again and sets the
                // label to "Muy Malo", so the lowest rating sent is 1. As another example,
                // selecting the fourth star shows "Bueno".
                if (ratingN == 0){ratingBar.setRating(1);}
                else if (ratingN == 1){texto.setText("Muy Malo");}
                else if (ratingN == 2){texto.setText("Malo");}
                else if (ratingN == 3){texto.setText("Normal");}
                else if (ratingN == 4){texto.setText("Bueno");}
                else if (ratingN == 5){texto.setText("Muy Bueno");}
            }
        });

        AlertDialog.Builder builder =
                new AlertDialog.Builder( new ContextThemeWrapper(Movil.this, R.style.AppBaseTheme));
        builder.setView(parent);
        builder.setMessage("¿Como te parecio el servicio?");builder.setIcon(R.drawable.iconowhataxi);builder.setTitle("Valoracion Conductor");
        // Back and outside taps do not close this dialog; Enviar is its only button.
        builder.setCancelable(false);
        builder.setNeutralButton("Enviar", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                class Tarea extends AsyncTask<String, Long, String> {
                    @Override
                    protected String doInBackground(String... params) {
                        return new WebService().Valoracion(sql.getCorreo(Movil.this),rating.getRating(),input.getText().toString());
                    }
                    @Override
                    protected void onPostExecute(String response) {
                        // AlertDialog buttons close the dialog on click. On "error" or an empty
                        // reply it is therefore shown again with the same stars and comment so the
                        // user can retry; any other reply counts as sent.
                        if (response.equals("error")) {
                            Toast.makeText(Movil.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
                            ((AlertDialog) dialog).show();
                        }
                        else if (!response.equals("")) {
                            dialog.dismiss();
                            CerrarApp();
                        }
                        else {
                            ((AlertDialog) dialog).show();
                        }
                    }
                }
                new Tarea().execute("");
            }
        });

        builder.create().show();
    }

    /**
     * Stops the notification, closes this activity and then ends the whole process with
     * System.exit(0), so no activity of the app stays alive.
     */
    private void CerrarApp() {
        new Servicio().StopNot();
        finish();
        System.exit(0);
    }

    /**
     * Back is ignored here, so the passenger must use the call, boarding or no-show buttons.
     */
    @Override
    public void onBackPressed() {}
}
