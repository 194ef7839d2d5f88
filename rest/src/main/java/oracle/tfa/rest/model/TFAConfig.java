/*
 * Holds one node's TFA configuration as a plain bean. It is filled either through its setters or
 * by parsing a single "!"-separated record of 32 segments. Each segment carries a fixed key=
 * prefix and sits in a fixed order. The accessors only copy fields; all checking happens in the
 * parsing constructor.
 */
package oracle.tfa.rest.model;

public class TFAConfig
{
  /**
   * Segment 0 of the record, key host=.
   */
  private String hostname;
  private String tfaVersion;
  private String javaVersion;
  /**
   * Segments 3 to 8 supply the six flags from isPublicIp through isTrimmingOn, in declaration
   * order.
   */
  private boolean isPublicIp;
  private boolean isFireZipsInRT;
  private boolean  isRTScan;
  private boolean  isDiskUsageMonOn;
  private boolean  isManageLogsAutoPurgeOn;
  private boolean isTrimmingOn;
  /**
   * Segments 9 to 12 supply the four trace levels in declaration order.
   */
  private int  inventoryTraceLevel;
  private int  collectionTraceLevel;
  private int  scanTraceLevel;
  private int  otherTraceLevel;
  /**
   * Segments 13 to 21 supply the size, count and interval values in declaration order; the
   * interval for disk usage comes from the key diskUsageMonInterval=.
   */
  private int  currentSizeMB;
  private int  maxSizeMB;
  private int  maxLogSize;
  private int  maxLogCount;
  private int  maxCoreFileSize;
  private int  maxCoreCollectionSize;
  private int  minSpaceForRTScan;
  private int  diskUsageMoninterInterval;
  private int  manageLogsAutoPurgeInterval;
  /**
   * Segment 22, kept as text rather than parsed as a number.
   */
  private String  manageLogsAutoPurgePolicyAge;
  private boolean isAutoPurge;
  private int  minFileAgeToPurge;
  /**
   * Segments 25 to 30 are stored as trimmed text with no further checks.
   */
  private String  language;
  private String  encoding;
  private String  country;
  private String alertLogLevel;
  private String  userLogLevel;
  private String  baseLogPath;
  /**
   * Segment 31, the last one the constructor reads.
   */
  private int  tfaIpsPoolSize;
  
  /**
   * Leaves strings null, booleans false and ints 0, for callers that fill the bean through
   * setters.
   */
  public TFAConfig() {
    
  }
  
  /**
   * The position decides the field, not the key: segment i always lands in the same field, and its
   * key prefix is removed wherever it occurs in that segment. So "host=node1 !tfaversion=..."
   * gives hostname "node1" after the trim.
   */
  public TFAConfig(String config) {
  
    // A null or empty record leaves every field at its default. Fewer than 32 segments throws
    // ArrayIndexOutOfBoundsException, and any segments past index 31 are ignored.
    if(config!=null && config.length() > 0) {
      String[] configArr = config.split("!");
      this.hostname  = (configArr[0]).replaceAll("host=","").trim();
      this.tfaVersion = (configArr[1]).replaceAll("tfaversion=","").trim();
      this.javaVersion = (configArr[2]).replaceAll("javaVersion=","").trim();
      // Boolean.valueOf yields true only for "true" in any letter case; any other text, including
      // a segment whose key did not match and so was not stripped, becomes false instead of
      // failing.
      this.isPublicIp = Boolean.valueOf((configArr[3]).replaceAll("publicIp=","").trim()).booleanValue();
      this.isFireZipsInRT = Boolean.valueOf((configArr[4]).replaceAll("firezipsinrt=","").trim()).booleanValue();
      this.isRTScan = Boolean.valueOf((configArr[5]).replaceAll("rtscan=","").trim()).booleanValue();
      this.isDiskUsageMonOn = Boolean.valueOf((configArr[6]).replaceAll("diskUsageMon=","").trim()).booleanValue();
      this.isManageLogsAutoPurgeOn = Boolean.valueOf((configArr[7]).replaceAll("manageLogsAutoPurge=","").trim()).booleanValue();
      this.isTrimmingOn = Boolean.valueOf((configArr[8]).replaceAll("trimmingon=","").trim()).booleanValue();
      // Integer.valueOf throws NumberFormatException on empty, non-numeric or out-of-range text,
      // and the exception leaves the constructor; " 2" trims to 2 first.
      this.inventoryTraceLevel = Integer.valueOf((configArr[9]).replaceAll("inventorytracelevel=","").trim()).intValue();
      this.collectionTraceLevel = Integer.valueOf((configArr[10]).replaceAll("collectiontracelevel=","").trim()).intValue();
      this.scanTraceLevel = Integer.valueOf((configArr[11]).replaceAll("scantracelevel=","").trim()).intValue();
      this.otherTraceLevel = Integer.valueOf((configArr[12]).replaceAll("othertracelevel=","").trim()).intValue();
      this.currentSizeMB = Integer.valueOf((configArr[13]).replaceAll("currentsizemegabytes=","").trim()).intValue();
      this.maxSizeMB = Integer.valueOf((configArr[14]).replaceAll("maxsizemegabytes=","").trim()).intValue();
      // Key matching is case-sensitive, so a segment written "maxlogsize=5" keeps its key text and
      // fails to parse.
      this.maxLogSize = Integer.valueOf((configArr[15]).replaceAll("maxlogSize=","").trim()).intValue();
      this.maxLogCount = Integer.valueOf((configArr[16]).replaceAll("maxlogcount=","").trim()).intValue();
      this.maxCoreFileSize = Integer.valueOf((configArr[17]).replaceAll("maxcorefilesize=","").trim()).intValue();
      this.maxCoreCollectionSize = Integer.valueOf((configArr[18]).replaceAll("maxcorecollectionsize=","").trim()).intValue();
      this.minSpaceForRTScan = Integer.valueOf((configArr[19]).replaceAll("minSpaceForRTScan=","").trim()).intValue();
      this.diskUsageMoninterInterval = Integer.valueOf((configArr[20]).replaceAll("diskUsageMonInterval=","").trim()).intValue();
      this.manageLogsAutoPurgeInterval = Integer.valueOf((configArr[21]).replaceAll("manageLogsAutoPurgeInterval=","").trim()).intValue();
      // Stored as free text, so no number format is required here.
      this.manageLogsAutoPurgePolicyAge = (configArr[22]).replaceAll("manageLogsAutoPurgePolicyAge=","").trim();
      this.isAutoPurge = Boolean.valueOf((configArr[23]).replaceAll("autopurge=","").trim()).booleanValue();
      this.minFileAgeToPurge = Integer.valueOf((configArr[24]).replaceAll("minfileagetopurge=","").trim()).intValue();
      this.language = (configArr[25]).replaceAll("language=","").trim();
      this.encoding = (configArr[26]).replaceAll("encoding=","").trim();
      this.country = (configArr[27]).replaceAll("country=","").trim();
      this.alertLogLevel = (configArr[28]).replaceAll("AlertLogLevel=","").trim();
      this.userLogLevel = (configArr[29]).replaceAll("UserLogLevel=","").trim();
      // The path is stored verbatim after trimming; a "!" inside any value would shift every later
      // segment to the wrong field.
      this.baseLogPath = (configArr[30]).replaceAll("BaseLogPath=","").trim();
      // Must be a plain integer like every other numeric segment.
      this.tfaIpsPoolSize = Integer.valueOf((configArr[31]).replaceAll("tfaIpsPoolSize=","").trim()).intValue();
    }
    
    
  }

  public String getHostname()
  {
    return hostname;
  }

  public void setHostname(String hostname)
  {
    this.hostname = hostname;
  }

  public String getTfaVersion()
  {
    return tfaVersion;
  }

  public void setTfaVersion(String tfaVersion)
  {
    this.tfaVersion = tfaVersion;
  }

  public String getJavaVersion()
  {
    return javaVersion;
  }

  public void setJavaVersion(String javaVersion)
  {
    this.javaVersion = javaVersion;
  }

  /**
   * Under JavaBeans naming, isPublicIp and setPublicIp form the boolean property publicIp, the
   * same word as the record key.
   */
  public boolean isPublicIp()
  {
    return isPublicIp;
  }

  public void setPublicIp(boolean isPublicIp)
  {
    this.isPublicIp = isPublicIp;
  }

  public boolean isFireZipsInRT()
  {
    return isFireZipsInRT;
  }

  public void setFireZipsInRT(boolean isFireZipsInRT)
  {
    this.isFireZipsInRT = isFireZipsInRT;
  }

  public boolean isRTScan()
  {
    return isRTScan;
  }

  public void setRTScan(boolean isRTScan)
  {
    this.isRTScan = isRTScan;
  }

  public boolean isDiskUsageMonOn()
  {
    return isDiskUsageMonOn;
  }

  public void setDiskUsageMonOn(boolean isDiskUsageMonOn)
  {
    this.isDiskUsageMonOn = isDiskUsageMonOn;
  }

  public boolean isManageLogsAutoPurgeOn()
  {
    return isManageLogsAutoPurgeOn;
  }

  public void setManageLogsAutoPurgeOn(boolean isManageLogsAutoPurgeOn)
  {
    this.isManageLogsAutoPurgeOn = isManageLogsAutoPurgeOn;
  }

  public boolean isTrimmingOn()
  {
    return isTrimmingOn;
  }

  public void setTrimmingOn(boolean isTrimmingOn)
  {
    this.isTrimmingOn = isTrimmingOn;
  }

  public int getInventoryTraceLevel()
  {
    return inventoryTraceLevel;
  }

  public void setInventoryTraceLevel(int inventoryTraceLevel)
  {
    this.inventoryTraceLevel = inventoryTraceLevel;
  }

  public int getCollectionTraceLevel()
  {
    return collectionTraceLevel;
  }

  public void setCollectionTraceLevel(int collectionTraceLevel)
  {
    this.collectionTraceLevel = collectionTraceLevel;
  }

  public int getScanTraceLevel()
  {
    return scanTraceLevel;
  }

  public void setScanTraceLevel(int scanTraceLevel)
  {
    this.scanTraceLevel = scanTraceLevel;
  }

  public int getOtherTraceLevel()
  {
    return otherTraceLevel;
  }

  public void setOtherTraceLevel(int otherTraceLevel)
  {
    this.otherTraceLevel = otherTraceLevel;
  }

  public int getCurrentSizeMB()
  {
    return currentSizeMB;
  }

  public void setCurrentSizeMB(int currentSizeMB)
  {
    this.currentSizeMB = currentSizeMB;
  }

  public int getMaxSizeMB()
  {
    return maxSizeMB;
  }

  public void setMaxSizeMB(int maxSizeMB)
  {
    this.maxSizeMB = maxSizeMB;
  }

  public int getMaxLogSize()
  {
    return maxLogSize;
  }

  public void setMaxLogSize(int maxLogSize)
  {
    this.maxLogSize = maxLogSize;
  }

  public int getMaxLogCount()
  {
    return maxLogCount;
  }

  public void setMaxLogCount(int maxLogCount)
  {
    this.maxLogCount = maxLogCount;
  }

  public int getMaxCoreFileSize()
  {
    return maxCoreFileSize;
  }

  public void setMaxCoreFileSize(int maxCoreFileSize)
  {
    this.maxCoreFileSize = maxCoreFileSize;
  }

  public int getMaxCoreCollectionSize()
  {
    return maxCoreCollectionSize;
  }

  public void setMaxCoreCollectionSize(int maxCoreCollectionSize)
  {
    this.maxCoreCollectionSize = maxCoreCollectionSize;
  }

  public int getMinSpaceForRTScan()
  {
    return minSpaceForRTScan;
  }

  public void setMinSpaceForRTScan(int minSpaceForRTScan)
  {
    this.minSpaceForRTScan = minSpaceForRTScan;
  }

  /**
   * The bean property here is diskUsageMoninterInterval, which differs from the record key
   * diskUsageMonInterval= that fills it.
   */
  public int getDiskUsageMoninterInterval()
  {
    return diskUsageMoninterInterval;
  }

  public void setDiskUsageMoninterInterval(int diskUsageMoninterInterval)
  {
    this.diskUsageMoninterInterval = diskUsageMoninterInterval;
  }

  public int getManageLogsAutoPurgeInterval()
  {
    return manageLogsAutoPurgeInterval;
  }

  public void setManageLogsAutoPurgeInterval(int manageLogsAutoPurgeInterval)
  {
    this.manageLogsAutoPurgeInterval = manageLogsAutoPurgeInterval;
  }

  /**
   * Returns the raw text of segment 22; callers must interpret it themselves.
   */
  public String getManageLogsAutoPurgePolicyAge()
  {
    return manageLogsAutoPurgePolicyAge;
  }

  public void setManageLogsAutoPurgePolicyAge(String manageLogsAutoPurgePolicyAge)
  {
    this.manageLogsAutoPurgePolicyAge = manageLogsAutoPurgePolicyAge;
  }

  public boolean isAutoPurge()
  {
    return isAutoPurge;
  }

  public void setAutoPurge(boolean isAutoPurge)
  {
    this.isAutoPurge = isAutoPurge;
  }

  public int getMinFileAgeToPurge()
  {
    return minFileAgeToPurge;
  }

  public void setMinFileAgeToPurge(int minFileAgeToPurge)
  {
    this.minFileAgeToPurge = minFileAgeToPurge;
  }

  public String getLanguage()
  {
    return language;
  }

  public void setLanguage(String language)
  {
    this.language = language;
  }

  public String getEncoding()
  {
    return encoding;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public String getCountry()
  {
    return country;
  }

  public void setCountry(String country)
  {
    this.country = country;
  }

  public String getAlertLogLevel()
  {
    return alertLogLevel;
  }

  public void setAlertLogLevel(String alertLogLevel)
  {
    this.alertLogLevel = alertLogLevel;
  }

  public String getUserLogLevel()
  {
    return userLogLevel;
  }

  public void setUserLogLevel(String userLogLevel)
  {
    this.userLogLevel = userLogLevel;
  }

  /**
   * May contain spaces inside, since only the ends of the segment are trimmed.
   */
  public String getBaseLogPath()
  {
    return baseLogPath;
  }

  public void setBaseLogPath(String baseLogPath)
  {
    this.baseLogPath = baseLogPath;
  }

  public int getTfaIpsPoolSize()
  {
    return tfaIpsPoolSize;
  }

  public void setTfaIpsPoolSize(int tfaIpsPoolSize)
  {
    this.tfaIpsPoolSize = tfaIpsPoolSize;
  }
  
  
}
