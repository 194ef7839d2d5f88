/*
 * Works out the short, lower-case local host name once, at construction. On Windows it comes from
 * InetAddress.getLocalHost. Elsewhere it comes from the HOSTNAME variable or else the output of
 * the hostname command, resolved through InetAddress.getByName. Any failure is logged and leaves
 * the name null.
 */
package oracle.tfa.rest.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.TFALogger;

public class Host
{
  private String hostname = null;
  public Host() {
  try {
        InetAddress ia = null;
        if(Properties.isWindows()) {
          ia = InetAddress.getLocalHost();
        }else{
        String hostnameEnv = getHostNameUsingEnv();
        if(hostnameEnv==null) {
          hostnameEnv = getHostNameUsingCommand();
        }
          ia = InetAddress.getByName(hostnameEnv);
        }
        // Keeps only the part before the first dot, lower-cased, so "DBNode1.corp" becomes
        // "dbnode1".
        hostname = ia.getHostName().split("\\.")[0].toLowerCase().trim();
    } catch (Exception e) {
      TFALogger.logger.error("Cannot find the host name : " + e.getMessage(), e);
    }
  }
  
  public String getHostName() {
    return hostname;
  }
  
  private String getHostNameUsingCommand() {
    String hostname = null;
    try {
    Process process = Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", "hostname" } );
     try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line = null;
        // The last line printed wins; no output, or any error, leaves the result null.
        while ((line = reader.readLine()) !=  null)
        {
            hostname = line;
        }
      }
    }catch(Exception ex) {
    }
    return hostname;
  }
  
  private String getHostNameUsingEnv() {
  String hostname = System.getenv("HOSTNAME");
  // An empty value counts as unset, so the caller falls back to running the hostname command.
  if(hostname==null || (hostname!=null && hostname.length()==0)) {
    hostname = null;
  }
  return hostname;
  }
}
