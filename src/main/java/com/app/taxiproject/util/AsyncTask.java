package com.app.taxiproject.util;

/**
 * AsyncTask de la aplicacion: el trabajo lo hace el android.os.AsyncTask del sistema.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
