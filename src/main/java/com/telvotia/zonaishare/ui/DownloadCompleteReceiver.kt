/*
 * Waits for the download manager's completion broadcast for one download id, looks up that
 * download's row through the activity's download manager and reports the result. On success it
 * shows a toast and hands the file's local URI to a page callback in the activity's web view; on
 * failure it only shows a toast. After handling its own id it unregisters itself from the
 * activity, so it must be registered there.
 */
package com.telvotia.zonaishare.ui

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.telvotia.zonaishare.R

import org.json.JSONObject

// BroadcastReceiver para manejar la finalización de descargas
class DownloadCompleteReceiver(
    private val downloadId: Long,
    private val activity: MainActivity
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra gives -1 and a null intent gives null; neither matches a real id, so
        // broadcasts for other downloads are ignored.
        val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        
        if (id == downloadId) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = activity.downloadManager.query(query)
            
            // An empty cursor skips reporting, but the cursor is still closed and the receiver
            // still unregistered.
            if (cursor.moveToFirst()) {
                val statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = cursor.getInt(statusColumnIndex)
                
                // Other statuses, such as pending or running, show nothing, yet the receiver still
                // unregisters below.
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val uriColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val uri = Uri.parse(cursor.getString(uriColumnIndex))
                        
                        // The URI is escaped with JSONObject.quote, so a quote in the path cannot
                        // break the script.
                        Toast.makeText(activity, activity.getString(R.string.download_completed), Toast.LENGTH_SHORT).show()
                        
                        // Notificar a la web sobre la descarga completada y proporcionar la ubicación
                        activity.binding.webView.evaluateJavascript(
                            "if(window.onFileDownloadComplete) window.onFileDownloadComplete(${JSONObject.quote(uri.toString())});",
                            null
                        )
                    }
                    DownloadManager.STATUS_FAILED -> {
                        Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            
            cursor.close()
            
            // Desregistrar este receptor
            try {
                // This makes the receiver one-shot.
                activity.unregisterReceiver(this)
            } catch (e: Exception) {
                Log.e("MainActivity", "Error al desregistrar receptor: ${e.message}")
            }
        }
    }
}
