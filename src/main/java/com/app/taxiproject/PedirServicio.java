/*
 * Runs the screen where a passenger asks for a taxi on a Google map, waits for one and then sees
 * the assigned driver, or a dialog when the request ends. Three frames take turns being visible:
 * request (framPedirServicio), searching (framBuscando) and driver (framMovil). The service state
 * lives in ConsultaSQLite and is read again on every check; this screen itself only writes "EN
 * ESPERA" on a confirmed request and the empty string when a service ends. A self-restarting
 * 5-second CountDownTimer keeps the user's marker current, while a Handler poll every 3 seconds
 * reacts to state changes. onCreate runs LocalizationStart, which calls RestaurarApp to rebuild
 * whatever state was saved; the request and cancel buttons return through onActivityResult with
 * request codes 0 and 1.
 */
package com.app.taxiproject;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.taxiproject.util.AsyncTask;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class PedirServicio extends FragmentActivity  {
	
	/**
	 * Markers for nearby free taxis, added by pintarTaxDisponibles and taken off the map by
	 * quitarTaxDisponibles.
	 */
	ArrayList<Marker> Taxis = new ArrayList<Marker>(); 
	/**
	 * Yo is the user's marker and El the driver's; each is removed before it is redrawn, so at
	 * most one of each is on the map.
	 */
	Marker Yo, El;
	/**
	 * Repeating 5-second timer built in LocalizationStart; it is cancelled there before being
	 * rebuilt, and in CerrarApp and onDestroy.
	 */
	CountDownTimer countDownTimerFixed;
	GoogleMap mapa; 
	/**
	 * The activity itself, passed as the context to every ConsultaSQLite call.
	 */
	Context cxt = this;
	ConsultaSQLite sql = new ConsultaSQLite();
	/**
	 * Null until the first StartTimerEstado call, which is why StopTimerEstado and onDestroy check
	 * it before removing callbacks.
	 */
	Handler handler1; 
	Servicio Notificacion = new Servicio();
	Runnable runnable, runnableEstado ; 
	Button Mapa, Satelite;
	ImageView Imagen;
	TextView TaxNombre, TaxMovil, TaxCelular, Buscando, txtDirec;
	ImageButton Call, Fav, MiPos , btnServ, btnCanc1, btnCanc2  ;
	/**
	 * Which frame is visible doubles as the screen's mode: a visible framPedirServicio means no
	 * service is active, and back and menu actions depend on it.
	 */
	FrameLayout framPedirServicio , framBuscando, framMovil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location tracking starts before the layout and map exist. It keeps running until a
		// request is confirmed, starts again when StopTimerEstado ends the service, and CerrarApp stops it.
		startService(new Intent(this, BackgroundLocationService.class));
		setContentView(R.layout.activity_pedirservicio);
		/**************ACTIONBAR*************************************/
		ActionBar actionbar = getActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setIcon(getResources().getDrawable(R.drawable.btn_volver));
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.barragris));
		Mapa          		= (Button) findViewById(R.id.BtnMapa);
		Satelite      		= (Button) findViewById(R.id.BtnSatelite);
		Fav           		= (ImageButton) findViewById(R.id.btnFavorito);
		MiPos 				= (ImageButton) findViewById(R.id.btnMiPos);
		Buscando      		= (TextView) findViewById(R.id.txtSearch);
		Call 		  		= (ImageButton) findViewById(R.id.btnContacto1);
		Imagen 		  		= (ImageView) findViewById(R.id.imageUsuario);
		TaxNombre 	  		= (TextView) findViewById(R.id.txtNombreTaxi);
		TaxMovil      		= (TextView) findViewById(R.id.txtMovil);
		TaxCelular    		= (TextView) findViewById(R.id.txtCelular);
		framPedirServicio   = (FrameLayout) findViewById(R.id.fram_pedirServicio);
		framBuscando        = (FrameLayout) findViewById(R.id.fram_buscando);
		framMovil           = (FrameLayout) findViewById(R.id.fram_Movil);
		btnServ     		= (ImageButton) findViewById(R.id.btnSolicitar);
		btnCanc1    		= (ImageButton) findViewById(R.id.btnCancelarServicio1);	
		btnCanc2    		= (ImageButton) findViewById(R.id.btnCancelarServicio2);
		txtDirec    		= (TextView) findViewById(R.id.txtDireccion); 
		
		// mapa is used by every marker and camera method below, so it is set before
		// LocalizationStart runs.
		SupportMapFragment mapFrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
		mapa = mapFrag.getMap();
		mapa.getUiSettings().setZoomControlsEnabled(false);
		/******************BOTONES DEL MAPA*****************************/
		Mapa.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) { 
				mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		}); 
		Satelite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		});
		// Acts only when a position is stored: redraws the user's marker, zooms in closer than the
		// initial view (16 against 14) and opens the marker's info window.
		MiPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sql.getEstadoPosicion(cxt)){
					MarkUsuario();
					Map(sql.getMiLat(cxt), sql.getMiLng(cxt),16);
					if(Yo != null){ Yo.showInfoWindow(); } 
				} 
			}
		});
		// ACTION_CALL dials the driver's stored number directly; any exception, such as a denied
		// call permission, ends in the toast instead of a crash.
		Call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try { 
					// Realiza la llamada.
					Intent callIntent = new Intent(Intent.ACTION_CALL); 
					callIntent.setData(Uri.parse("tel:"+sql.getCelularTaxista(cxt))); 
					startActivity(callIntent); 
				}catch(Exception e){ Toast.makeText(PedirServicio.this, "No se pudo realizar la llamada", Toast.LENGTH_SHORT).show(); }
			}
		});
		// A request needs a stored position; request code 0 is handled in onActivityResult, which
		// starts the wait.
		btnServ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sql.getEstadoPosicion(cxt)){
					MarkUsuario();
					Intent intent = new Intent(PedirServicio.this, PedirServicioTrans.class);
					startActivityForResult(intent, 0);
				}else{ Toast.makeText(PedirServicio.this, "No se puede solicitar servicio porque no se hay ubicacion.", Toast.LENGTH_LONG).show(); }
			}
		});
		// Both cancel buttons, on the searching and the driver frame, open the same confirmation
		// with request code 1.
		btnCanc1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) { 
				Intent intent = new Intent(PedirServicio.this, CancelarServicio.class);
				startActivityForResult(intent, 1); 
			}
		});
		btnCanc2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) { 
				Intent intent = new Intent(PedirServicio.this, CancelarServicio.class);
				startActivityForResult(intent, 1); 
			}
		});
		// The idle notification goes up first; LocalizationStart then runs RestaurarApp, which may
		// replace its text with "Buscando Moviles".
		StartNotificacion(""); 
		LocalizationStart();
	}
	
	/**
	 * Rebuilds the screen from the saved state when the activity starts. "ASIGNADO" shows the
	 * driver frame and resumes polling; "CANCELADO" and "TIEMPO" first end the service and then
	 * show a dialog that cannot be dismissed without pressing the button, which brings back the
	 * request frame; "EN ESPERA" resumes polling on the searching frame. Any other value,
	 * including the empty string, leaves the request frame as it is. Exceptions are swallowed.
	 */
	private        void RestaurarApp(){
		try{
		if(sql.getEstadoServicio(cxt).equals("ASIGNADO")){ //RESTAURAR SERVICIO ASIGNADO
			SetImagePerfil(sql.getFotoTaxista(cxt));
			MarkUsuario();
			MarkTaxi();
			TaxNombre.setText    ("TAXISTA: "+sql.getNombreTaxista(cxt));
			TaxMovil.setText     ("MOVIL: "+sql.getMovilTaxista(cxt));
			TaxCelular.setText   ("CELULAR: "+sql.getCelularTaxista(cxt));
			framPedirServicio.setVisibility(View.INVISIBLE);
			framBuscando.setVisibility(View.INVISIBLE);
			framMovil.setVisibility(View.VISIBLE);
			StartTimerEstado();  
		}else if(sql.getEstadoServicio(cxt).equals("CANCELADO")){ //RESTAURAR SERVICIO CANCELADO
			// Ending the service first sets the state to "", so a later restart will not show this
			// dialog again.
			StopTimerEstado();  
			AlertDialog.Builder builder = new AlertDialog.Builder(PedirServicio.this);
			builder.setMessage ("Servicio cancelado por el conductor.");
			builder.setIcon    (R.drawable.iconowhataxi);  
			builder.setTitle   ("SERVICIO CANCELADO");
			builder.setCancelable(false);
			builder.setPositiveButton("Aceptar", 
					new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							framPedirServicio.setVisibility(View.VISIBLE);
							framBuscando.setVisibility(View.INVISIBLE);
							framMovil.setVisibility(View.INVISIBLE); 
							dialog.dismiss(); 
						}
		    		}); 
		    AlertDialog alert11 = builder.create(); 
		    alert11.show();
		}else if(sql.getEstadoServicio(cxt).equals("TIEMPO")){ //RESTAURAR ESPERA POR TIEMPO
			StopTimerEstado();  
			AlertDialog.Builder builder = new AlertDialog.Builder(PedirServicio.this);
			builder.setMessage ("No hay moviles disponible, intentelo nuevamente.");
			builder.setIcon    (R.drawable.iconowhataxi);  
			builder.setTitle   ("SERVICIO CANCELADO");
			builder.setCancelable(false);
			builder.setPositiveButton("Aceptar", 
					new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							framPedirServicio.setVisibility(View.VISIBLE);
							framBuscando.setVisibility(View.INVISIBLE);
							framMovil.setVisibility(View.INVISIBLE); 
							dialog.dismiss(); 
						}
		    		});
		    AlertDialog alert11 = builder.create();
		    alert11.show();
		}else if(sql.getEstadoServicio(cxt).equals("EN ESPERA")){ 
			StartTimerEstado(); 
			framPedirServicio.setVisibility(View.INVISIBLE);
			framMovil.setVisibility(View.INVISIBLE);
		    framBuscando.setVisibility(View.VISIBLE);
			StartNotificacion("Buscando Moviles");
		}
		}catch(Exception e){}
	}
	/**
	 * Animates the camera to the point at the given zoom; callers use 6 for the fallback view, 14
	 * on first placement and 16 for the position button. Errors are ignored.
	 */
	private        void Map(final double Lat, final double Lng , final float Zomm){
		 try{
		 	LatLng pos = new LatLng(Lat , Lng );
		 	CameraPosition camPos = new CameraPosition.Builder()
		        .target(pos)
		        .zoom(Zomm)
		        .build();
		 	CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
	 		mapa.animateCamera(camUpd3);
		 }catch(Exception e){}
	}
	/**
	 * Redraws the user's marker from the stored position and, when the user stands on a saved
	 * address, stores that address's name as the current one. Each saved row is read as latitude,
	 * longitude and name. The favorites icon is reset first and switched again for each saved
	 * point within 0.01 km (10 m); for example, a saved point 5 m away gives D1 = 0.005, which
	 * matches. The loop does not stop at a match, so a later match overwrites an earlier one.
	 */
	private		   void MarkUsuario(){ 
		try{
			if(Yo != null){ Yo.remove();  }
			if(sql.getEstadoPosicion(cxt)){ 
				ArrayList<ArrayList<String>> Lista = new ConsultaSQLite().ConsultarDireccion(this); 
				Fav.setBackgroundResource(R.drawable.btnfavoritos_solicitarservicio);
				if(Lista.size() > 0){  
					for(int i = 0; i < Lista.size() ; i++){
						ArrayList<String> Datos = Lista.get(i); 
					 	double Lat1 = Double.valueOf(Datos.get(0)); 
						double Lng1 = Double.valueOf(Datos.get(1));
						double Lat2 = sql.getMiLat(this);
						double Lng2 = sql.getMiLng(this); 
						double D1 = new CalculateDistance().getDistanceFromLatLonInKm(Lat1, Lng1, Lat2, Lng2);
						if(D1 <= 0.01){ 
							sql.setMiDireccion(this, Datos.get(2));
							Fav.setBackgroundResource(R.drawable.favoritos2);
						}
					} 
				}
				// Yo stays non-null after remove(), so the camera moves here only on the first
				// draw in this activity, and later redraws leave the user's view alone.
				if(Yo == null){ Map(sql.getMiLat(cxt), sql.getMiLng(cxt), 14); }
				Yo = mapa.addMarker(new MarkerOptions()
		        .position(new LatLng(sql.getMiLat(cxt), sql.getMiLng(cxt)))
		        .title("MI UBICACION")
		        .snippet(sql.getMiDireccion(cxt))
		        .icon(BitmapDescriptorFactory.fromResource(R.drawable.iconowhataxi)));
				// Shows the stored address, which may be the favorite name just set above.
				txtDirec.setText(sql.getMiDireccion(cxt));
			}
		}catch(Exception e){}
	}
 	/**
 	 * Replaces the driver's marker at the stored driver coordinates and starts setRoute to draw a
 	 * route to it. Routes from earlier calls stay until mapa.clear() runs in LocalizationStart or
 	 * StopTimerEstado.
 	 */
 	private        void MarkTaxi(){
		try{
			if(El != null){ El.remove();  } 
				El = mapa.addMarker(new MarkerOptions()
		        .position(new LatLng(sql.getLatTaxista(cxt), sql.getLngTaxista(cxt)))
		        .title(sql.getMovilTaxista(cxt))
		        .snippet(sql.getNombreTaxista(cxt))
		        .icon(BitmapDescriptorFactory.fromResource(R.drawable.taximini2))); 
				new setRoute().execute();   
		}catch(Exception e){}
	} 
	private        void LocalizationStart(){  
		// On the first call from onCreate the timer field is still null, so cancel throws and the
		// exception is swallowed.
		try{ countDownTimerFixed.cancel();  }catch(Exception e){} 
		try{ 
			// Starts from an empty map, then centers on the stored position at zoom 14, or on a
			// fixed fallback point at zoom 6 when none is stored.
			mapa.clear();
			if(sql.getEstadoPosicion(cxt)){  
			Map(sql.getMiLat(cxt), sql.getMiLng(cxt), 14);
			MarkUsuario(); 
		}else{ Map(6.242268 , -75.576035 , 6); }

		/*********************** COUNTDOWN TIMER ******************************************/
		countDownTimerFixed = new CountDownTimer(5000, 5000) {
	        @Override
	        public void onTick(long millisUntilFinished) {}
	        @Override
	        public void onFinish() {
	        	if(sql.getEstadoPosicion(cxt)){
	        		MarkUsuario(); 
				}	
	            start();
	        }
	    }.start(); 
	   		 // Restoring runs last, after the map is cleared and the user's marker is drawn, so a
	   		 // restored driver marker and route are not wiped.
	   		 RestaurarApp(); 
		}catch(Exception e){}
	} 
	
	/**
	 * Builds a new Handler and Runnable on each call and posts the Runnable after 3000 ms. The
	 * Runnable calls this method again, so the fields always hold the pending pair, and removing
	 * runnableEstado from handler1 cancels the live poll.
	 */
	private 	   void StartTimerEstado(){
		handler1 = new Handler(); 
		runnableEstado = new Runnable() { 
		   @Override
		   public void run() {    
			   // The visibility check makes the driver setup happen once; after it the searching
			   // frame is hidden, and later "ASIGNADO" polls only reschedule.
			   if(sql.getEstadoServicio(cxt).equals("ASIGNADO") && framBuscando.getVisibility() == View.VISIBLE){
				   quitarTaxDisponibles();  
				   SetImagePerfil(sql.getFotoTaxista(cxt));
					MarkUsuario();
					MarkTaxi();
					TaxNombre.setText    ("TAXISTA: "+sql.getNombreTaxista(cxt)); 
					TaxMovil.setText     ("MOVIL: "+sql.getMovilTaxista(cxt));
					TaxCelular.setText   ("CELULAR: "+sql.getCelularTaxista(cxt));
					framPedirServicio.setVisibility(View.INVISIBLE);
					framBuscando.setVisibility(View.INVISIBLE);
					framMovil.setVisibility(View.VISIBLE);
			   }else if(sql.getEstadoServicio(cxt).equals("CANCELADO")){  quitarTaxDisponibles();
				    StopTimerEstado();
					AlertDialog.Builder builder = new AlertDialog.Builder(PedirServicio.this);
					builder.setMessage ("El servicio fue cancelado");
					builder.setIcon    (R.drawable.iconowhataxi);  
					builder.setTitle   ("SERVICIO CANCELADO");
					builder.setCancelable(false);
					builder.setPositiveButton("Aceptar", 
							new DialogInterface.OnClickListener() { 
								@Override 
								public void onClick(DialogInterface dialog, int which) { 
									framPedirServicio.setVisibility(View.VISIBLE);
									framBuscando.setVisibility(View.INVISIBLE);
									framMovil.setVisibility(View.INVISIBLE); 
									dialog.dismiss(); 
								}
				    		});
				    AlertDialog alert11 = builder.create();
				    alert11.show();
			   }else if(sql.getEstadoServicio(cxt).equals("TIEMPO")){ quitarTaxDisponibles();
				   StopTimerEstado(); 
					AlertDialog.Builder builder = new AlertDialog.Builder(PedirServicio.this);
					builder.setMessage ("No hay moviles disponible, intentelo nuevamente.");
					builder.setIcon    (R.drawable.iconowhataxi);  
					builder.setTitle   ("SERVICIO CANCELADO");
					builder.setCancelable(false);
					builder.setPositiveButton("Aceptar", 
							new DialogInterface.OnClickListener() { 
								@Override 
								public void onClick(DialogInterface dialog, int which) { 
									framPedirServicio.setVisibility(View.VISIBLE);
									framBuscando.setVisibility(View.INVISIBLE);
									framMovil.setVisibility(View.INVISIBLE); 
									dialog.dismiss(); 
								}
				    		});
				    AlertDialog alert11 = builder.create();
				    alert11.show();
			   } 
			   // Reschedules after every branch except after StopTimerEstado, which empties the state.
			   if(!sql.getEstadoServicio(cxt).equals("")){ StartTimerEstado(); }
			  }
			};
		handler1.postDelayed(runnableEstado, 3000);  
	}  
	/**
	 * Ends a service on the client side. It removes the pending poll, stops ServicesTimer, restarts
	 * location tracking, empties the state and clears all taxi data.
	 */
	private 	   void StopTimerEstado(){
		// El timer puede no haberse iniciado al restaurar la app
		if(handler1 != null){ handler1.removeCallbacks(runnableEstado); }
		stopService(new Intent(this, ServicesTimer.class));
		startService(new Intent(this, BackgroundLocationService.class));
		sql.setEstadoServicio(cxt, "");
		StartNotificacion(""); 
		sql.setNombreTaxista(cxt, null);
		sql.setMovilTaxista(cxt, null);
		sql.setCelularTaxista(cxt, null);
		sql.setFotoTaxista(cxt, null);
		sql.setLatTaxista(cxt, "0");
		sql.setLngTaxista(cxt, "0");
		mapa.clear();
		quitarTaxDisponibles(); 
		MarkUsuario();
	}   
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed request stores "EN ESPERA" before StartTimerEstado runs, so the first poll
        // finds a non-empty state and keeps rescheduling.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {  
        	pintarTaxDisponibles();
        	sql.setEstadoServicio(cxt, "EN ESPERA");
    		startService(new Intent(this, ServicesTimer.class)); 
    		// While waiting, BackgroundLocationService stops; StopTimerEstado starts it again.
    		stopService(new Intent(this, BackgroundLocationService.class)); 
    		StartTimerEstado();
        	framPedirServicio.setVisibility(View.INVISIBLE);
			framMovil.setVisibility(View.INVISIBLE);
		    framBuscando.setVisibility(View.VISIBLE);
			StartNotificacion("Buscando Moviles");
        }else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
        	class Tarea extends AsyncTask<String,Long,String> {
	    			@Override 
	    			protected String doInBackground(String... f_url) {  
	    				return new WebService().CancelarServices(sql.getCorreo(cxt));  
	    			}
	    			@Override  
	    	        protected void onPostExecute(String response) {
	    	        	if(response.equals("error")){
	    	        		Toast.makeText(PedirServicio.this, "Error en la conexion con el servidor.", Toast.LENGTH_LONG).show();
	    	        	}else if(response.equals("")){
	    	        		
	    	        	}else{
	    	        		Boolean Respuesta = Boolean.valueOf(response);
	    	        		if(Respuesta){ 
	    	        			quitarTaxDisponibles();
	    	        			StopTimerEstado(); 
	    	        			framPedirServicio.setVisibility(View.VISIBLE);
    							framBuscando.setVisibility(View.INVISIBLE);
    							framMovil.setVisibility(View.INVISIBLE); 
	    	        		} 
	    	        	}
	    	        }
	    		}
	        	new Tarea().execute(""); 
	        } 
	}   
	/**
	 * Fetches free taxis from the web service and draws only those within 2 km of the stored
	 * position. The response is read as entries split by ";", each split by "_" into latitude,
	 * longitude and title. For example, "1.0_2.0_12;bad" draws the first entry if it is close
	 * enough, and for the second Double.valueOf("bad") throws, so the entry is skipped by the
	 * catch around each entry.
	 */
	private 	   void pintarTaxDisponibles(){
		class Tarea extends android.os.AsyncTask<String,Long,String> {
			@Override 
			protected String doInBackground(String... f_url) { 
				return new WebService().ConsultarTaxDisponible();  
				}
			@Override  
	        	protected void onPostExecute(String response) {
					if(response.length() > 0 ){
						if(sql.getEstadoPosicion(cxt)){
							String[] Arreglo = response.split(";");
							for(int i = 0; i< Arreglo.length; i++){
								try{
								String[] Array = Arreglo[i].split("_");
								double LatT = Double.valueOf(Array[0]);
								double LngT = Double.valueOf(Array[1]);
								double Dist = new CalculateDistance().getDistanceFromLatLonInKm(sql.getMiLat(cxt), sql.getMiLng(cxt), LatT, LngT);
								if(Dist < 2) { //PINTAR SOLO LOS TAXIS A 2 KM A LA REDONDA DEL USUARIO
									Taxis.add(mapa.addMarker(new MarkerOptions()
							        .position(new LatLng(LatT, LngT)) 
							        .snippet("Disponible") 
							        .title(Array[2])  
							        .icon(BitmapDescriptorFactory.fromResource(R.drawable.taximini2))));
								}
								}catch(Exception e){}
							}
						} 
					}
				} 
			}
			new Tarea().execute("");   
	}

	/**
	 * Takes each taxi marker off the map.
	 */
	private 	   void quitarTaxDisponibles(){  
		for(int i = 0 ; i < Taxis.size(); i++){
			Taxis.get(i).remove();
		}
	}
	/**
	 * Stops the current notification before posting one with the new text and this activity as its
	 * target; the empty text is used while idle.
	 */
	private		   void StartNotificacion(String Texto){
		Notificacion.StopNot();
		Notificacion.IniNot(Texto, PedirServicio.class, this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.principal, menu);
		return true; 
	} 
	/**
	 * With no active service, home closes the app, while sub1 deletes the stored user and opens
	 * Incial. During a service both only send the task to the background, so the services and poll
	 * keep running.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        		if(framPedirServicio.getVisibility() == View.VISIBLE){ CerrarApp(); }else{ moveTaskToBack(true); } break;
	        case R.id.sub1:
	        		if(framPedirServicio.getVisibility() == View.VISIBLE){
	        		sql.EliminarUsuario(this);
	        		CerrarApp();
	        		startActivity(new Intent(this , Incial.class));
	        		return true;
	        		
				} else{ moveTaskToBack(true);  } return true; 
	    }
	    return super.onOptionsItemSelected(item);
	} 
	@Override
	public void onBackPressed() {
		// Same rule as home: close when idle, otherwise go to the background.
		if(framPedirServicio.getVisibility() == View.VISIBLE){ CerrarApp();
		}else{ moveTaskToBack(true); }
	}
	/**
	 * Stops both timers' services, the notification and the screen timer, then finishes; the
	 * pending state poll is removed in onDestroy.
	 */
	private        void CerrarApp(){ 
		countDownTimerFixed.cancel();
		stopService(new Intent(this, ServicesTimer.class));
		stopService(new Intent(this, BackgroundLocationService.class));
 		Notificacion.StopNot();
 		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both the screen timer and the state poll so neither touches views after the
		// activity is destroyed.
		countDownTimerFixed.cancel();
		if(handler1 != null){ handler1.removeCallbacks(runnableEstado); }
	}
	/*SET IMAGE*/
	public void SetImagePerfil(String rutaImagen){
		try{ 
			ImageLoader imgLoader = new ImageLoader(PedirServicio.this);
			Imagen=(ImageView)findViewById(R.id.imageUsuario);
			imgLoader.DisplayImage(rutaImagen, Imagen);
		}catch(Exception e){ Toast.makeText(PedirServicio.this, "No se pudo cargar la foto del conductor.", Toast.LENGTH_LONG).show(); }
	}  
	
	/**
	 * Fetches a driving route from the user's stored position to the driver's on a background
	 * thread, then draws it on the map as a 3-pixel red polyline made from the points
	 * GMapV2Direction extracts from the returned document.
	 */
	public class setRoute extends android.os.AsyncTask<Void, Void, Document> { 
   	  	GMapV2Direction md = new GMapV2Direction();  
	    @Override
	    protected Document doInBackground(Void... params) {
	    	LatLng fromPosition = new LatLng(sql.getMiLat(cxt), sql.getMiLng(cxt));
		    LatLng toPosition = new LatLng(sql.getLatTaxista(cxt), sql.getLngTaxista(cxt));
		    Document doc = md.getDocument(fromPosition, toPosition, 
	        "driving"); 
	        return doc; 
	    }
	    @Override
	    protected void onPostExecute(Document doc) {
	        super.onPostExecute(doc);
	        ArrayList<LatLng> directionPoint = md.getDirection(doc); 
	        PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.RED);
	        for (int i = 0; i < directionPoint.size(); i++) {
	            rectLine.add(directionPoint.get(i));
	        }
	        mapa.addPolyline(rectLine);
	    }
	}
}
