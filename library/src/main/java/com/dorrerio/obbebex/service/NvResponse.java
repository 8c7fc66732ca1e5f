package com.dorrerio.obbebex.service;

/**
 * This is a plain holder for a server reply. Every field keeps its Java default (null or 0) until
 * a setter fills it, so getCode() returns null until setCode runs.
 */
public class NvResponse {
    
    /**
     * Only these two outcomes exist. Any other reply state has to be carried in errString.
     */
    public static enum NvResponseCode{
          SUCCESS,
          UNAUTHENTICATED_REQUEST      
       };
       
       NvResponseCode code;
       String errString;
       String ETAG;  
       String SID;
       int accesstype;
       int geoId; 
       /**
        * lts has no getter or setter, so only code in this package can read or set it.
        */
       String lts;
       int location_id;
       /**
        * @return the sid
        */
       
       public String getSID() {                          
              return SID;
       }
       /**

              * @param sid the sid to set
              */
       public void setSID(String sid) {     
              SID = sid;
       }
       
       
       /**

        * @return the accesstype
        */
      public  int getaccesstype() {     
              return accesstype;
       }
      
     /**
      * @param accesstype the accesstype to set
      */    
  public  void setaccesstype(int accesstype) {     
      this.accesstype = accesstype;
  }
    
    /**

    * @param geoId the geoId to set
    */            
       public  int getgeoId() {     
              // This returns 0 when no geo id was set. The same holds for accesstype and
              // location_id.
              return geoId;
       }
       public  void setgeoId(int geoId) {     
              this.geoId = geoId;
       }
       
       public void setlocation_id(int location_id){
    	   this.location_id = location_id;
       }
       public int getlocation_id(){
    	   return this.location_id;
       }
       /**
        * @return the eTAG
        */
       public String getETAG() {
              return ETAG;
       }
       /**
        * @param eTAG the eTAG to set
        */
       public void setETAG(String eTAG) {
              ETAG = eTAG;
       }
       /**
        * Object to represent Authentication Response
        */
       public static class AuthResponse extends NvResponse{
              String config_url;
              /**
               * @return the config_url
               */
              public String getConfig_url() {
                     return config_url;
              }
              /**
               * @param config_url the config_url to set
               */
              public void setConfig_url(String config_url) {
                     this.config_url = config_url;
              }            
       };
       
       /**
        * Object to represent Config Response
        */
       public static class ConfigResponse extends NvResponse{
              /**
               * The config is kept as a raw string, and nothing here parses it.
               */
              String config;
              /**
               * @return the config
               */
              public String getConfig() {
                     return config;
              }
              /**
               * @param config the config to set
               */
              public void setConfig(String config) {
                     this.config = config;
              }
       };
       
       /**
        * @return the code
        */
       public NvResponseCode getCode() {
              return code;
       }
       /**
        * @param code the code to set
        */
       public void setCode(NvResponseCode code) {
              this.code = code;
       }
       /**
        * @return the errString
        */
       public String getErrString() {
              return errString;
       }
       /**
        * @param errString the errString to set
        */
       public void setErrString(String errString) {
              this.errString = errString;
       }       	
       
}
