/*
 * Reads this app's own signing certificates from the package manager and writes their details to
 * the log. validateSig looks up the running package name and hands it to extractSignatures.
 * extractSignatures fetches that package's signatures, parses each one as an X.509 certificate and
 * logs its subject, issuer and serial number. validateSig then returns its local flag, which
 * nothing in the method changes from false.
 */
package com.lormevo.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lormevo.androidcommon.DebugAndroidCommon;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Get information about the device
 * 
 */
public class SecurityHelper {

    private static final String TAG = "SecurityHelper"; 

    /**
     * Validate the signature of the app.
     * 
     * Currently only logs the signatures of this package.
     * 
     * @return always false
     */
    public static boolean validateSig(Context context) {

        boolean check = false;

        // Get the name of this package
        String myPackageName = context.getPackageName();
        
        // Log the signatures of this package
        extractSignatures( context, myPackageName);

        return check;
    }
    

    /**
     * Extract the signatures from the package manager and log their certificate details
     * @param context
     * @param packageName
     */
    public static void extractSignatures( Context context, String packageName){
        
        // Starts as an empty array so that, when the package lookup fails, the loop below runs
        // zero times instead of iterating over null.
        Signature [] signatures = {};
        
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            signatures = packageInfo.signatures;

            
        } catch( PackageManager.NameNotFoundException e ){
            DebugAndroidCommon.logError( TAG,  "error getting signature " + e );
        }
        
        // Created once, outside the loop, so each logged string holds the details of every
        // certificate parsed so far, not only the current one.
        StringBuilder sb = new StringBuilder();

        for (Signature signature : signatures) {
            DebugAndroidCommon.logInfo( TAG, "sig hashCode = " + signature.hashCode() );

            byte[] rawCertificate = signature.toByteArray();
            
            InputStream certStream = new ByteArrayInputStream(rawCertificate);

            try {
                // The factory parses the raw bytes taken from the Signature. If a signature cannot
                // be parsed, the CertificateException is logged and the loop goes on to the next
                // signature.
                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);

                sb.append( "Certificate subject: " + x509Cert.getSubjectDN() + "<br>");
                sb.append( "Certificate issuer: " + x509Cert.getIssuerDN()+ "<br>");
                sb.append( "Certificate serial number: " + x509Cert.getSerialNumber()+ "<br>");
                sb.append( "<br>");
            } catch (CertificateException e) {
                DebugAndroidCommon.logError( TAG,  "error getting  " + e );
            } 

            DebugAndroidCommon.logInfo( TAG, "sig for " + packageName );
            DebugAndroidCommon.logInfo( TAG, "sig sb = " + sb.toString() );
        }

        
    }

}
