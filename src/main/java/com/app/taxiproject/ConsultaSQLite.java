/*
 * Stores the app's loose settings, taxi driver details, login and saved addresses in the local
 * SQLite database named "Taxi". Each call opens a fresh UsuariosSQLiteHelper and closes the
 * database before returning. Each setting lives in its own one-column TEXT table with no key.
 * CreateTableConstans creates those tables on demand and is called by nearly every getter and
 * setter, so callers need not set up the schema first. Setters add a row, and getters walk every
 * row and keep the last one the cursor visits. The four getters that take no Context use the
 * static application context saved by CreateTableConstans, so a context-taking call must run
 * before them.
 */
package com.app.taxiproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds no per-instance state; every instance shares the static context, so any instance works
 * once one of them has been given a context.
 */
public class ConsultaSQLite
{

    /**
     * Set only by CreateTableConstans, always to the application context rather than the caller's;
     * it stays null until the first context-taking call.
     */
    private static Context contextClass;

    /**
     * Constantes guardadas localmente
     * @return int
     */
    public int getREQUIRED_SIZE()
    {
        // MAX_VALUE is returned both when the table is empty and when anything fails, so callers
        // cannot tell the two cases apart.
        int Ret = Integer.MAX_VALUE;
        try
        {
            // Passes the static field back in; if no context-taking method has run yet it is null,
            // getApplicationContext throws NullPointerException, and the catch below returns
            // MAX_VALUE.
            CreateTableConstans(contextClass);
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            // The value is stored as text, so it is parsed with Integer.valueOf; a row such as
            // "abc" throws NumberFormatException and lands in the catch.
            Cursor MiCursor = db.rawQuery("SELECT REQUIRED_SIZE FROM REQUIRED_SIZE", null);
            // moveToFirst is already false for an empty cursor, so the getCount check never
            // changes the outcome; with rows ["10","20"] the loop leaves Ret at 20, the last row
            // visited.
            if (MiCursor.moveToFirst())
                if (MiCursor.getCount() > 0)
                    do
                        Ret = Integer.valueOf(MiCursor.getString(0));
                    while (MiCursor.moveToNext());
            db.close();
        } catch (Exception ex)
        {
            //Error
            Ret = Integer.MAX_VALUE;
        }
        return Ret;
    }

    public int getwidthPromo()
    {
        // An empty widthPromo table leaves this at MAX_VALUE rather than 50; only an exception,
        // such as a null static context or unparseable text, yields 50.
        int Ret = Integer.MAX_VALUE;
        try
        {
            CreateTableConstans(contextClass);
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            Cursor MiCursor = db.rawQuery("SELECT widthPromo FROM widthPromo", null);
            if (MiCursor.moveToFirst())
                if (MiCursor.getCount() > 0)
                    do
                        Ret = Integer.valueOf(MiCursor.getString(0));
                    while (MiCursor.moveToNext());
            db.close();
        } catch (Exception ex)
        {
            //Error
            Ret = 50;
        }
        return Ret;
    }

    public int getheightPromo()
    {
        // Same split as getwidthPromo: an empty table gives MAX_VALUE, any exception gives 50.
        int Ret = Integer.MAX_VALUE;
        try
        {
            CreateTableConstans(contextClass);
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            Cursor MiCursor = db.rawQuery("SELECT heightPromo FROM heightPromo", null);
            if (MiCursor.moveToFirst())
                if (MiCursor.getCount() > 0)
                    do
                        Ret = Integer.valueOf(MiCursor.getString(0));
                    while (MiCursor.moveToNext());
            db.close();
        } catch (Exception ex)
        {
            //Error
            Ret = 50;
        }
        return Ret;
    }

    public String geturlapi()
    {
        // An empty string is returned when the table exists but holds no row; the fallback URL
        // below is used only when something throws.
        String Ret = "";
        try
        {
            // This getter does not call CreateTableConstans, so if the urlapi table has never been
            // created the query throws an SQLiteException and the hard-coded fallback is returned.
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            Cursor MiCursor = db.rawQuery("SELECT urlapi FROM urlapi", null);
            if (MiCursor.moveToFirst())
                if (MiCursor.getCount() > 0)
                    do
                        Ret = MiCursor.getString(0);
                    while (MiCursor.moveToNext());
            db.close();
        } catch (Exception ex)
        {
            //Error
            Ret = "http://taxi-api.example/api/";
        }
        return Ret;
    }

    /**
     * The parameter shadows the static field; passing it to CreateTableConstans also refreshes the
     * stored application context.
     */
    public boolean getEstadoPosicion(Context contextClass)
    {
        // There is no try block here, unlike the context-less getters, so a database error
        // propagates to the caller.
        boolean Ret = false;
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT EstadoPosicion FROM EstadoPosicion", null);
        // Boolean.valueOf yields true only for the text "true" in any letter case; a stored "1",
        // "yes" or "null" reads back as false, as does an empty table.
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = Boolean.valueOf(MiCursor.getString(0));
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getEstadoServicio(Context contextClass)
    {
        // Returns "" when no row was ever stored; a value saved through setEstadoServicio(null)
        // comes back as the four-letter text "null".
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT EstadoServicio FROM EstadoServicio", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getNombreTaxista(Context contextClass)
    {
        // Returns "" for an empty table, otherwise the last row visited.
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT NombreTaxista FROM NombreTaxista", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getMovilTaxista(Context contextClass)
    {
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // No conversion is done, so the getter returns exactly the string the setter received.
        Cursor MiCursor = db.rawQuery("SELECT MovilTaxista FROM MovilTaxista", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getCelularTaxista(Context contextClass)
    {
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT CelularTaxista FROM CelularTaxista", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getFotoTaxista(Context contextClass)
    {
        // The photo value is kept as plain text like every other column, so whatever string
        // setFotoTaxista received comes back unchanged.
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT FotoTaxista FROM FotoTaxista", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public double getLatTaxista(Context contextClass)
    {
        // NaN marks an empty table; with no try block, a stored value that is not a number,
        // including the text "null", makes Double.valueOf throw NumberFormatException out of this
        // method.
        double Ret = Double.NaN;
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT LatTaxista FROM LatTaxista", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = Double.valueOf(MiCursor.getString(0));
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public double getLngTaxista(Context contextClass)
    {
        // Same as getLatTaxista: NaN only when no row exists, and an exception for unparseable
        // text.
        double Ret = Double.NaN;
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT LngTaxista FROM LngTaxista", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = Double.valueOf(MiCursor.getString(0));
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getCorreo(Context contextClass)
    {
        // Returns "" after destroyGlobalConstants has emptied this table.
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT Correo FROM Correo", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public String getContrasena(Context contextClass)
    {
        // Returns the row the cursor visits last, as stored by setContrasena, or "" when the table
        // is empty.
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT Contrasena FROM Contrasena", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    public double getMiLat(Context contextClass)
    {
        // Failures are absorbed here, unlike in getLatTaxista. The parse happens after the loop,
        // so an empty table leaves aux as "", and Double.valueOf("") throws NumberFormatException,
        // which the catch turns into NaN.
        double Ret = Double.NaN;
        try
        {
            String aux = "";
            CreateTableConstans(contextClass);
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            Cursor MiCursor = db.rawQuery("SELECT MiLat FROM MiLat", null);
            if (MiCursor.moveToFirst())
                if (MiCursor.getCount() > 0)
                    do
                        aux = MiCursor.getString(0);
                    while (MiCursor.moveToNext());
            db.close();
            // Parsing once after the loop means only the last visited row is ever converted; with
            // rows ["x","-12.5"] the result is -12.5 and the bad earlier row is ignored.
            Ret = Double.valueOf(aux);
        } catch (Exception ex)
        {
            Ret = Double.NaN;
        }
        return Ret;
    }

    public double getMiLng(Context contextClass)
    {
        // Same handling as getMiLat: an empty table or unparseable text gives NaN.
        double Ret = Double.NaN;
        try
        {
            String aux = "";
            CreateTableConstans(contextClass);
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            Cursor MiCursor = db.rawQuery("SELECT MiLng FROM MiLng", null);
            if (MiCursor.moveToFirst())
                if (MiCursor.getCount() > 0)
                    do
                        aux = MiCursor.getString(0);
                    while (MiCursor.moveToNext());
            db.close();
            Ret = Double.valueOf(aux);
        } catch (Exception ex)
        {
            Ret = Double.NaN;
        }
        return Ret;
    }

    public String getMiDireccion(Context contextClass)
    {
        // Returns "" for an empty table; with no try block, a query error reaches the caller.
        String Ret = "";
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor MiCursor = db.rawQuery("SELECT MiDireccion FROM MiDireccion", null);
        if (MiCursor.moveToFirst())
            if (MiCursor.getCount() > 0)
                do
                    Ret = MiCursor.getString(0);
                while (MiCursor.moveToNext());
        db.close();
        return Ret;
    }

    /**
     * Guardamos el valor en la base de datos
     */
    public void setREQUIRED_SIZE(Context contextClass)
    {
        // Writes the constant text 2147483647, which getREQUIRED_SIZE parses back to
        // Integer.MAX_VALUE; the caller cannot choose the value.
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The table has no key or unique column, so INSERT OR REPLACE never finds a conflict and
        // adds another row on each call; the getters cope by keeping the last row they visit.
        db.execSQL("INSERT OR REPLACE INTO REQUIRED_SIZE (REQUIRED_SIZE) VALUES ('" + Integer.MAX_VALUE + "')");
        db.close();
    }

    /**
     * Guardamos el valor en la base de datos
     */
    public void setwidthPromo(Context contextClass)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Stores the fixed text '50', the same number getwidthPromo returns on error, so a fresh
        // store and a failed read agree.
        db.execSQL("INSERT OR REPLACE INTO widthPromo (widthPromo) VALUES ('50')");
        db.close();
    }

    /**
     * Guardamos el valor en la base de datos
     */
    public void setheightPromo(Context contextClass)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Fixed value 50, matching getheightPromo's error fallback.
        db.execSQL("INSERT OR REPLACE INTO heightPromo (heightPromo) VALUES ('50')");
        db.close();
    }

    /**
     * ACA SE ENCUENTRA LA URL PARA PODER MANEJAR LOS SERICIOS WEB
     */
    public void seturlapi(Context contextClass)
    {
        // Unlike geturlapi, this setter creates the tables first, so running it once lets later
        // geturlapi calls find the table.
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The stored URL is the same literal that geturlapi returns on failure.
        db.execSQL("INSERT OR REPLACE INTO urlapi (urlapi) VALUES ('http://taxi-api.example/api/')");
        db.close();
    }

    /**
     * Guardamos el valor en la base de datos
     */

    public void setEstadoPosicion(Context contextClass, String EstadoPosicion)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The value goes in as a bound argument rather than being concatenated into the SQL;
        // String.valueOf turns a null argument into the text "null", so SQL NULL is never stored.
        db.execSQL("INSERT OR REPLACE INTO EstadoPosicion (EstadoPosicion) VALUES (?)", new Object[]{String.valueOf(EstadoPosicion)});
        db.close();
    }

    public void setEstadoServicio(Context contextClass, String EstadoServicio)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Each call adds a row rather than overwriting, since the table has no key;
        // getEstadoServicio then reports the row its cursor visits last.
        db.execSQL("INSERT OR REPLACE INTO EstadoServicio (EstadoServicio) VALUES (?)", new Object[]{String.valueOf(EstadoServicio)});
        db.close();
    }

    public void setNombreTaxista(Context contextClass, String NombreTaxista)
    {
        // Creating the tables first means this works on a fresh install before any getter has run.
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        db.execSQL("INSERT OR REPLACE INTO NombreTaxista (NombreTaxista) VALUES (?)", new Object[]{String.valueOf(NombreTaxista)});
        db.close();
    }

    public void setMovilTaxista(Context contextClass, String MovilTaxista)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        db.execSQL("INSERT OR REPLACE INTO MovilTaxista (MovilTaxista) VALUES (?)", new Object[]{String.valueOf(MovilTaxista)});
        db.close();
    }

    public void setCelularTaxista(Context contextClass, String CelularTaxista)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        db.execSQL("INSERT OR REPLACE INTO CelularTaxista (CelularTaxista) VALUES (?)", new Object[]{String.valueOf(CelularTaxista)});
        db.close();
    }

    public void setFotoTaxista(Context contextClass, String FotoTaxista)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        db.execSQL("INSERT OR REPLACE INTO FotoTaxista (FotoTaxista) VALUES (?)", new Object[]{String.valueOf(FotoTaxista)});
        db.close();
    }

    public void setLatTaxista(Context contextClass, String LatTaxista)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Latitude is stored as the caller's text; getLatTaxista parses it with Double.valueOf, so
        // the string must be in Java number format such as "-12.0464".
        db.execSQL("INSERT OR REPLACE INTO LatTaxista (LatTaxista) VALUES (?)", new Object[]{String.valueOf(LatTaxista)});
        db.close();
    }

    public void setLngTaxista(Context contextClass, String LngTaxista)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Stored as text, with the same parsing rule as setLatTaxista when read back.
        db.execSQL("INSERT OR REPLACE INTO LngTaxista (LngTaxista) VALUES (?)", new Object[]{String.valueOf(LngTaxista)});
        db.close();
    }

    public void setCorreo(Context contextClass, String Correo)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        db.execSQL("INSERT OR REPLACE INTO Correo (Correo) VALUES (?)", new Object[]{String.valueOf(Correo)});
        db.close();
    }

    public void setContrasena(Context contextClass, String Contrasena)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The text is kept as given until destroyGlobalConstants deletes the table's rows.
        db.execSQL("INSERT OR REPLACE INTO Contrasena (Contrasena) VALUES (?)", new Object[]{String.valueOf(Contrasena)});
        db.close();
    }

    public void setMiLat(Context contextClass, String MiLat)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Stored as text; getMiLat converts it and returns NaN if it does not parse.
        db.execSQL("INSERT OR REPLACE INTO MiLat (MiLat) VALUES (?)", new Object[]{String.valueOf(MiLat)});
        db.close();
    }

    public void setMiLng(Context contextClass, String MiLng)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        db.execSQL("INSERT OR REPLACE INTO MiLng (MiLng) VALUES (?)", new Object[]{String.valueOf(MiLng)});
        db.close();
    }

    public void setMiDireccion(Context contextClass, String MiDireccion)
    {
        CreateTableConstans(contextClass);
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The address text is kept unchanged, and getMiDireccion returns it as is.
        db.execSQL("INSERT OR REPLACE INTO MiDireccion (MiDireccion) VALUES (?)", new Object[]{String.valueOf(MiDireccion)});
        db.close();
    }

    /**
     * Borra las constantes globales guardadas
     *
     * @param contextClass
     * @return boolean
     */
    public boolean destroyGlobalConstants(Context contextClass)
    {
        // Stays true only when all seventeen DELETE statements run without an exception.
        boolean Ret = true;
        try
        {
            // No CreateTableConstans call here, so if any of these tables does not yet exist its
            // DELETE throws, the remaining deletes are not run, and the method returns false.
            UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
            SQLiteDatabase db = usdbh.getReadableDatabase();
            // DELETE removes rows but keeps each table, so later getters return their empty-table
            // defaults instead of failing; the User and Direccion tables are left untouched.
            db.execSQL("DELETE FROM EstadoPosicion");
            db.execSQL("DELETE FROM EstadoServicio");
            db.execSQL("DELETE FROM NombreTaxista");
            db.execSQL("DELETE FROM MovilTaxista");
            db.execSQL("DELETE FROM CelularTaxista");
            db.execSQL("DELETE FROM FotoTaxista");
            db.execSQL("DELETE FROM LatTaxista");
            db.execSQL("DELETE FROM LngTaxista");
            db.execSQL("DELETE FROM Correo");
            db.execSQL("DELETE FROM Contrasena");
            db.execSQL("DELETE FROM MiLat");
            db.execSQL("DELETE FROM MiLng");
            db.execSQL("DELETE FROM MiDireccion");
            db.execSQL("DELETE FROM REQUIRED_SIZE");
            db.execSQL("DELETE FROM urlapi");
            db.execSQL("DELETE FROM heightPromo");
            db.execSQL("DELETE FROM widthPromo");
            db.close();
        } catch (Exception ex)
        {
            Log.e("ERROR destroyGlobalConstants", ex.toString());
            Ret = false;
        }
        return Ret;
    }

    /**
     * Creamos las tablas en la base de datos
     */

    public void CreateTableConstans(Context contextClass)
    {
        // Saving the application context rather than the caller's keeps the static field from
        // holding an Activity, and gives the context-less getters a context to use.
        ConsultaSQLite.contextClass = contextClass.getApplicationContext();
        // The helper itself is built from the caller's context, not the saved one.
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(contextClass, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Because of "if not exists", every call after the first leaves the schema as it is, which
        // is why almost every getter and setter can call this freely. A new setting needs its
        // table added here and, to be cleared, in destroyGlobalConstants.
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
        db.close();
    }

    public Boolean InsertarUser(Context actividad, String email, String Pass)
    {
        // Does not create the User table; it relies on ConsultarLogin having created it, and after
        // EliminarUsuario drops it the DELETE below throws until ConsultarLogin runs again.
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(actividad, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Emptying the table first keeps at most one stored login, so ConsultarLogin has a single
        // row to return.
        db.execSQL("DELETE FROM User");
        ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("email", email);
        nuevoRegistro.put("contrasena", Pass);
        db.insert("User", null, nuevoRegistro);
        db.close();
        // The result of db.insert is not checked, so true is returned whenever no exception was
        // thrown.
        return true;
    }

    public String[] ConsultarLogin(Context actividad)
    {
        // Element 0 is the email and element 1 the password; both stay "" when the table is empty.
        String[] Usuario = {"", ""};
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(actividad, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Creating the table here is what lets InsertarUser and the SELECT below run on a fresh
        // database.
        db.execSQL("CREATE TABLE if not exists User (codigo INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, contrasena TEXT)");
        Cursor MiCursor = db.rawQuery("SELECT email, contrasena FROM User", null);
        if (MiCursor.moveToFirst())
            do
            {
                // If several rows exist, the last visited one wins; a column holding NULL comes
                // back as null, replacing the "" default.
                Usuario[0] = MiCursor.getString(0);
                Usuario[1] = MiCursor.getString(1);
            } while (MiCursor.moveToNext());
        db.close();
        return Usuario;
    }

    public Boolean EliminarUsuario(Context actividad)
    {
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(actividad, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Drops the table itself rather than its rows, so InsertarUser fails until ConsultarLogin
        // recreates it.
        db.execSQL("DROP TABLE IF EXISTS User");
        db.close();
        return true;
    }

    public Boolean InsertarDireccion(Context actividad, String Lat, String Lng, String direc, String ref)
    {
        // Like InsertarUser, this assumes the Direccion table exists; ConsultarDireccion is the
        // method that creates it.
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(actividad, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Removing any row with the same four values before inserting keeps one copy of an
        // address; saving an existing address again gives it a new, higher codigo.
        db.delete("Direccion", "lat=? AND lng=? AND direc=? AND ref=?", new String[]{String.valueOf(Lat), String.valueOf(Lng), String.valueOf(direc), String.valueOf(ref)});
        ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("lat", Lat);
        nuevoRegistro.put("lng", Lng);
        nuevoRegistro.put("direc", direc);
        nuevoRegistro.put("ref", ref);
        db.insert("Direccion", null, nuevoRegistro);
        db.close();
        // Logged at error level even on success.
        Log.e("SQL Guardar Direccion", "OK!");
        return true;
    }

    public ArrayList<ArrayList<String>> ConsultarDireccion(Context actividad)
    {
        // Each inner list holds lat, lng, direc and ref in that order; the outer list is empty
        // when no address is saved.
        ArrayList<ArrayList<String>> Datos = new ArrayList<ArrayList<String>>();
        UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(actividad, "Taxi", null, 1);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Creates the table on first use, so the query works on a fresh database and
        // InsertarDireccion has a table to write to.
        db.execSQL("CREATE TABLE if not exists Direccion (codigo INTEGER PRIMARY KEY AUTOINCREMENT, lat TEXT, lng TEXT, direc TEXT, ref TEXT)");
        Cursor MiCursor = db.rawQuery("SELECT lat, lng, direc,ref FROM Direccion", null);
        if (MiCursor.moveToFirst())
            do
            {
                // A fresh inner list per row is required; reusing one list would make every entry
                // refer to the same data.
                ArrayList<String> Lista = new ArrayList<String>();
                Lista.add(MiCursor.getString(0));
                Lista.add(MiCursor.getString(1));
                Lista.add(MiCursor.getString(2));
                Lista.add(MiCursor.getString(3));
                Datos.add(Lista);
            } while (MiCursor.moveToNext());
        db.close();
        return Datos;
    }

}
