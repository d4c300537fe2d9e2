/*
 * Creates the local SQLite schema the first time the database is opened. It holds a User table for
 * credentials, a Direccion table for saved addresses, and many single-column tables, each named
 * after the one value it stores, such as request state, driver details, own position and account
 * email. Every value is stored as TEXT, so readers convert numbers themselves.
 */
package com.app.taxiproject;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UsuariosSQLiteHelper extends SQLiteOpenHelper {
    /**
     * SQLite assigns codigo. The other columns hold text as given, and the schema has no unique
     * constraint on email.
     */
    String sqlCreate = "CREATE TABLE if not exists User (codigo INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, contrasena TEXT)";
    /**
     * Coordinates are kept as text, and lat and lng come before direc and ref in column order.
     */
    String SqlCreate1 = "CREATE TABLE if not exists Direccion (codigo INTEGER PRIMARY KEY AUTOINCREMENT, lat TEXT, lng TEXT, direc TEXT, ref TEXT)";

    public UsuariosSQLiteHelper(Context context, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because of "if not exists", each statement can run again without error when its table
        // already exists.
        db.execSQL(sqlCreate);
        db.execSQL(SqlCreate1);
        db.execSQL("CREATE TABLE if not exists EstadoPosicion (EstadoPosicion TEXT)");
        db.execSQL("CREATE TABLE if not exists EstadoServicio (EstadoServicio TEXT)");
        db.execSQL("CREATE TABLE if not exists NombreTaxista (NombreTaxista TEXT)");
        db.execSQL("CREATE TABLE if not exists MovilTaxista (MovilTaxista TEXT)");
        db.execSQL("CREATE TABLE if not exists CelularTaxista (CelularTaxista TEXT)");
        db.execSQL("CREATE TABLE if not exists FotoTaxista (FotoTaxista TEXT)");
        db.execSQL("CREATE TABLE if not exists LatTaxista (LatTaxista TEXT)");
        db.execSQL("CREATE TABLE if not exists LngTaxista (LngTaxista TEXT)");
        db.execSQL("CREATE TABLE if not exists Correo (Correo TEXT)");
        db.execSQL("CREATE TABLE if not exists Contrasena (Contrasena TEXT)");
        db.execSQL("CREATE TABLE if not exists MiLat (MiLat TEXT)");
        db.execSQL("CREATE TABLE if not exists MiLng (MiLng TEXT)");
        db.execSQL("CREATE TABLE if not exists MiDireccion (MiDireccion TEXT)");
        db.execSQL("CREATE TABLE if not exists REQUIRED_SIZE (REQUIRED_SIZE TEXT)");
        db.execSQL("CREATE TABLE if not exists widthPromo (widthPromo TEXT)");
        db.execSQL("CREATE TABLE if not exists heightPromo (heightPromo TEXT)");
        db.execSQL("CREATE TABLE if not exists urlapi (urlapi TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        // Only writes a debug log. A version change leaves every existing table and row as it is
        // and adds no new table.
        Log.d("ALERTA", "Se elimino la tabla User");
    }
}
