/*
 * Maps each fixed print request to a socket command string and returns the reply lines from
 * processCommand, which also prefixes the local host name.
 */
package oracle.tfa.rest.managers;

import java.util.List;

import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.TFALogger;

public class TFAPrintManager extends TFAManager
{
    public List<String> printStatus()
    {
        return processCommand("checkTFAStatus");
    }
    
    public List<String> printConfig()
    {
      return processCommand("printconfig:node=all~name=all");
    }
    
    public List<String> printRepository()
    {
      return processCommand("printrepository");
    }
    
    public List<String> printHost()
    {
      return processCommand("printhosts");
    }
    
    public List<String> printActions() {
      return processCommand("printactions");
    }
    
    /**
     * A range ending in d or h gets a double colon, any other a single one: "7d" gives
     * "printactions::7d", "5" gives "printactions:5"; null or empty sends plain "printactions".
     */
    public List<String> printActions(final String range)
    {
      String command = "printactions";
      if (range != null) {
        if(range.length()>0) {
          if(range.endsWith("d") || range.endsWith("h")) {
            command = ("printactions::"+range);
          } else {
            command = ("printactions:"+range);
          }
      }
      }
      return processCommand(command);
    }
    
    public List<String> printCollections() {
      return processCommand("printcollections");
    }
    
    public List<String> printDirectories() {
      return processCommand("printdirectories");
    }
    
    public List<String> printProtocols() {
      return processCommand("printprotocols");
    }
    
    public List<String> executeCommand(final String command) {
      TFALogger.logger.info(command);
      // The host name appears twice on the wire: with host node1 and command "ls", the sent line
      // is "node1:executecommandprint:node1:tfactlruntool:ls".
      return processCommand("executecommandprint:"+Properties.hostname+":tfactlruntool:"+command);
    }
}
