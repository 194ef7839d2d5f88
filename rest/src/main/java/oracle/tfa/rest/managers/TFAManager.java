/*
 * Runs TFA commands in two ways. processCommand sends "hostname:command" over a socket from
 * SocketManager and gathers reply lines until a terminator line. The runCommand variants launch a
 * local process through start. They either collect its stdout into a list or stream it into the
 * HTTP response as HTML lines or a JSON array. In every path, exit codes above 1 are reported as
 * failures, while 0 and 1 are not.
 */
package oracle.tfa.rest.managers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.SocketManager;
import oracle.tfa.rest.util.TFALogger;

public abstract class TFAManager {
 
 
  /**
   * Writes one request line to the socket, then reads reply lines until a terminator or end of
   * stream, closing the socket on the normal path; subclasses build the command text.
   */
  List<String> processCommand(String TFACommand) {
    Socket tfaSocket = SocketManager.getTFASocket();
    List<String> tfaData = new ArrayList<String>();
     
     try {
       // Autoflush makes println push the request out at once; otherwise the request could sit in
       // the buffer while the read below blocks.
       PrintWriter out = new PrintWriter(tfaSocket.getOutputStream(), true);
       // With hostname "node1" and command "printhosts", the wire line is "node1:printhosts".
       String requestMsg = Properties.hostname+":"+TFACommand;
       TFALogger.logger.debug("Message Request : "+requestMsg);
       out.println(requestMsg);
     }catch(Exception ex) {
       TFALogger.logger.error(ex.getMessage(),ex);
     }
     
     try (BufferedReader in = new BufferedReader(new InputStreamReader(tfaSocket.getInputStream())))
     {
         String tfaServerData;
         while ((tfaServerData = in.readLine()) != null)
         {
             TFALogger.logger.trace("TFA Server Data : "+tfaServerData);
             // DONE, FAIL and CheckOK must match exactly, while SUCCESS, FAILED and LOGINFAILED
             // match as prefixes; the terminator itself is dropped, so replies "a", "b", "DONE"
             // give ["a", "b"].
             if(tfaServerData.contentEquals("DONE") || tfaServerData.startsWith("SUCCESS") ||
                 tfaServerData.contentEquals("FAIL") || tfaServerData.contentEquals("CheckOK") ||
                 tfaServerData.startsWith("FAILED") || tfaServerData.startsWith("LOGINFAILED")) {
               break;
             } else {
               tfaData.add(tfaServerData);
             }
         }
         tfaSocket.close();
     }catch(Exception se) {
       TFALogger.logger.error(se.getMessage(),se);
     }
    
    // Errors never propagate, so callers get an empty or partial list rather than an exception.
    return tfaData;
  }
   
  /**
   * Collects stdout lines in order; stderr goes to the server's own stderr via start, so error
   * text never appears in this list.
   */
  public List<String> runCommand(String command) {
    Process process = null; 
    TFALogger.logger.debug("Command to Run : "+command);
    List<String> commandData = new ArrayList<String>();
    try {
     process  = start(command);
      
     try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
     String line=null;
     while ( (line = br.readLine()) != null) {
       commandData.add(line);
     }
     }
     // The exit code is taken only after stdout reaches end of stream, so the child is never left
     // blocked on a full output pipe while this thread waits.
     int exitStatus = process.waitFor();
     // Exit 1 adds nothing; exit 2 appends "Failed with Exit Code : 2" after the output lines.
     if(exitStatus>1) {
       commandData.add("Failed with Exit Code : "+exitStatus);
     }
    }catch(Exception ex) {
     TFALogger.logger.error(ex.getMessage(), ex);
     commandData.add("Failed to run tfactl command");
    }
    
    return commandData;
  }
  
  /** Starts the command with its stderr going to this server's stderr; null when it cannot start. */
  private Process start(String command) {
    try {
      // The command is trimmed and split on runs of whitespace with no shell involved, so "
      // tfactl  print status" becomes [tfactl, print, status] and quotes are not honored.
      return new ProcessBuilder(command.trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }catch(Exception ex) {
      TFALogger.logger.error(ex.getMessage(), ex);
      return null;
    }
  }
  
  /**
   * Streams each stdout line to the response as it arrives, followed by <BR>, flushing per line so
   * the client sees output progressively; the writer closes when the outer try ends.
   */
  public void runCommand(String command, HttpServletResponse response ) {
    Process process = null;
    response.setContentType("text/html");
    try ( PrintWriter out = response.getWriter(); ) {
      process  = start(command);
      if(process!=null) {
      try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
         String line=null;
         while ( (line = br.readLine()) != null) {
          out.println(line+"<BR>");
          out.flush();
         }
        int exitStatus = process.waitFor();
        if(exitStatus>1) {
          out.println("Failed with Exit Code : "+exitStatus);
        }
      }catch(Exception ex) {
       TFALogger.logger.error(ex.getMessage(), ex);
      }
      }else {
        out.println("Failed to run tfactl command "+"<BR>");
      } 
    }catch(Exception ex) {
      TFALogger.logger.error(ex.getMessage(), ex);
     }
  }
  
  /**
   * Writes a JSON array of single-key objects, one per non-blank trimmed line: lines "a", "" and
   * "b" with exit 2 give [ {"line":"a"}, {"line":"b"}, {"error":"Failed with Exit Code : 2"} ].
   */
  public void runCommandJSON(String command, HttpServletResponse response ) {
    Process process = null;
    response.setContentType("application/json");
    try ( PrintWriter out = response.getWriter(); ) {
      process  = start(command);
      out.println("[ {");
      // Marks whether an object has been written, so the "}, {" separator appears only between
      // objects; with no output lines the array holds one empty object.
      boolean isBlockStarted = false;
      
      if(process!=null) {
      try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
         String line=null;
         while ( (line = br.readLine()) != null) {
          if(line.trim().length() > 0) {
          if(isBlockStarted) out.println("}, {");
          // quoteAsString escapes quotes, backslashes and control characters so the trimmed line
          // is a valid JSON string body.
          out.println("  \"line\" : \""+new String(JsonStringEncoder.getInstance().quoteAsString(line.trim()))+"\"");
          out.flush();    
          isBlockStarted = true;   
          }
         }
        int exitStatus = process.waitFor();
        if(exitStatus>1) {
          if(isBlockStarted) out.println("}, {");
          out.println("  \"error\" : \"Failed with Exit Code : "+exitStatus+"\"");
        }
      }catch(Exception ex) {
       TFALogger.logger.error(ex.getMessage(), ex);
      }
      }else {
        // With no process, the array holds a single object carrying only the error key.
        out.println("  \"error\" : \"Failed to run tfactl command"+"\"");
      }
      out.println("} ]");
    }catch(Exception ex) {
      TFALogger.logger.error(ex.getMessage(), ex);
     }
  } 
  
}
