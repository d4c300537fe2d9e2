/*
 * Holds no state; the single method takes degrees and converts the differences and latitudes to
 * radians itself.
 */
package com.app.taxiproject;

public class CalculateDistance {
    // Distancia sobre la esfera (haversine) entre dos puntos, en km.
    public double getDistanceFromLatLonInKm(double lat1, double lng1, double lat2, double lng2) {
        double R = 6371; // Radio de la tierra en km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Example: (0,0) to (0,1) gives a ≈ 7.6e-5 and about 111.2 km.
        return R * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
