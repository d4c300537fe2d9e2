/*
 * Fetches a route between two points from the Google Directions XML service and flattens it into
 * map points. getDocument downloads and parses the reply, getDirection walks its step elements,
 * and getPunto reads one location from a step. Any download or parse failure gives a null
 * document, which getDirection turns into an empty list instead of an exception.
 */
package com.app.taxiproject;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GMapV2Direction {

    // ---------- PIDE LA RUTA AL SERVICIO DE DIRECCIONES DE GOOGLE (XML) ----------
    public Document getDocument(LatLng start, LatLng end, String mode) {
        // mode is appended as given, and the coordinates use Java's default double formatting.
        String URL = "http://maps.googleapis.com/maps/api/directions/xml?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=metric&mode=" + mode;
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(URL));
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(response.getEntity().getContent());
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            return null;
        }
    }

    // ---------- PUNTOS DE LA RUTA: INICIO Y FIN DE CADA PASO ----------
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> puntos = new ArrayList<LatLng>();
        if (doc == null) return puntos;
        NodeList pasos = doc.getElementsByTagName("step");
        // Each step adds its start and then its end, so n steps give 2n points in document order.
        for (int i = 0; i < pasos.getLength(); i++) {
            Element paso = (Element) pasos.item(i);
            puntos.add(getPunto(paso, "start_location"));
            puntos.add(getPunto(paso, "end_location"));
        }
        return puntos;
    }

    private LatLng getPunto(Element paso, String nombre) {
        // Takes the first element with that name inside the step and expects lat and lng children
        // holding decimal text.
        Element lugar = (Element) paso.getElementsByTagName(nombre).item(0);
        return new LatLng(Double.parseDouble(lugar.getElementsByTagName("lat").item(0).getTextContent()),
                Double.parseDouble(lugar.getElementsByTagName("lng").item(0).getTextContent()));
    }
}
