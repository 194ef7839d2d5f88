package oracle.tfa.rest.api;

import java.io.IOException;
import java.io.PrintWriter;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.dbtools.plugin.api.di.annotations.Provides;
import oracle.dbtools.plugin.api.http.annotations.Dispatches;
import oracle.dbtools.plugin.api.http.annotations.PathTemplate;
import oracle.dbtools.plugin.api.http.annotations.RequiresPrivilege;
import oracle.dbtools.plugin.api.routes.PathTemplates;
import oracle.tfa.rest.controller.TFARequestController;
import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.TFALogger;

@Provides
@Dispatches(value = @PathTemplate(value = "tfactl/*", methods = { "GET" }) )
@RequiresPrivilege(value = "oracle.tfa")
public class TFAServlet extends HttpServlet
{
  private static final long  serialVersionUID = 1L;
  private final PathTemplates pathTemplates;
  
  @Inject
  public TFAServlet(PathTemplates pathTemplates) {
      this.pathTemplates = pathTemplates;
  }
  

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // Starts true so that, with authentication turned off, every request reaches the controller.
    boolean authorized = true;
   if(Properties.TFAAuthRequired) {
   authorized = validateTFASession(request);
   // The login hint is the whole response; no status code is set here, and the controller call
   // below is skipped.
   if(!authorized) printLoginError(request, response );
   }
   if(authorized) {
   TFARequestController.processCommand(request, response);
   }
   
  }
  
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // POST takes exactly the GET path, including the session check.
    doGet(request, response);  
   
  }
  
  private  boolean validateTFASession(HttpServletRequest request) {
    boolean isvalid = true;
    // Passing false means the check never creates a session; a caller without one is treated as
    // not logged in.
    HttpSession session = request.getSession(false);
   
    String tfaUser = null;
    try {
     if(session!=null && session.getAttribute("TFA_USER") != null) {
       tfaUser = (String) session.getAttribute("TFA_USER");
     }
   
    }catch(Exception ex) {
      TFALogger.logger.error("Exception whle checking TFA User in validateTFASession : " + ex.getMessage());
      TFALogger.logger.error(ex.getMessage(), ex);
    }
    
    // A missing session, a missing attribute and an empty string all fail the check; any non-empty
    // value passes, whatever user it names.
    if( tfaUser==null || (tfaUser!=null && tfaUser.length()==0)) {
      isvalid = false;
    }
    
    return isvalid;
   
  }
  
  private void printLoginError(HttpServletRequest request, HttpServletResponse response ) {
    try {
    response.setContentType("text/html");

    PrintWriter out = response.getWriter();
    String url = request.getRequestURL().toString();
    // Keeps everything before the first "tfactl/" and appends "tfactl/login", so a URL ending in
    // .../tfactl/print/status yields .../tfactl/login.
    String loginURL =  (url.split("tfactl/")[0]) + "tfactl" + "/" + "login";
    out.println("Please <b><i><a href=\""+loginURL+"\">Login Here</a></i></b> to use TFA REST Services");
    out.println();
    out.close();
    }catch(Exception ex) {TFALogger.logger.error(ex.getMessage(), ex);}
  }
}
