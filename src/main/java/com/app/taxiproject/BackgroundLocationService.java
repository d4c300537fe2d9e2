/*
 * Keeps the phone's position current while the service runs. GPS and network readings both reach
 * onLocationChanged, which stores latitude and longitude at once. It then, on a background task,
 * looks up an address and sends the position to the server under the stored email. onDestroy
 * removes the listener that onCreate registered.
 */
package com.app.taxiproject;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class BackgroundLocationService extends Service implements LocationListener {
    LocationManager locationManager;
    ConsultaSQLite sql = new ConsultaSQLite();

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both providers feed this listener with a 5000 ms interval hint and no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);
    }

    // Guarda la posicion, su direccion y la envia al servidor.
    @Override
    public void onLocationChanged(final Location location) {
        final String Lat = String.valueOf(location.getLatitude());
        final String Lng = String.valueOf(location.getLongitude());
        sql.setMiLat(this, Lat);
        sql.setMiLng(this, Lng);
        // Saved before the lookup, so the position counts as known even if geocoding or the upload
        // fails.
        sql.setEstadoPosicion(this, "true");
        class Tarea extends AsyncTask<String, Long, String> {
            @Override
            protected String doInBackground(String... params) {
                try {
                    List<Address> Direcciones = new Geocoder(BackgroundLocationService.this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // A null or empty result leaves the previously stored address in place.
                    if (Direcciones != null && Direcciones.size() > 0) {
                        sql.setMiDireccion(BackgroundLocationService.this, Direcciones.get(0).getAddressLine(0));
                    }
                } catch (Exception e) {
                    // A failed lookup is only logged; the upload below still runs.
                    Log.e("ERROR Geocoder", e.toString());
                }
                // Sends the very strings saved above, so a 6.25, -75.56 reading goes out as "6.25"
                // and "-75.56"; the reply is discarded.
                return new WebService().ModificarPosicionUsuario(sql.getCorreo(BackgroundLocationService.this), Lat, Lng);
            }
        }
        new Tarea().execute("");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
    }
}
