/*
 * Defines the records that NvBackGroundService queues and posts, and the data they carry. An
 * NvRequest pairs a REQCODE with one ReqData. Each nested subclass adds the fields for one kind of
 * record, is filled through its setters or constructor, and is then written by Gson. The service
 * looks only at reqCode, to post PAGEDUMP records separately and to notice SESSIONINFO. Nothing
 * here checks that a code and its data class match. By default Gson leaves null fields out of the
 * JSON but always writes primitives, so an unset int appears as 0.
 */
package com.dorrerio.obbebex.service;

import com.dorrerio.obbebex.app.NvApplication;

import java.math.BigInteger;
import java.util.Map;

/**
 * One record for the collector: a request code and its data. Gson writes each record's own
 * fields, so the data classes below are the wire format.
 */
public class NvRequest {

    /**
     * Constants are written to JSON by name, for example "USERACTION", so renaming one changes
     * what the collector receives.
     */
    public enum REQCODE {
        SESSIONINFO,
        APIACTION,
        APIEVENT,
        HTTPREQUESTMONITOR,
        TRACELOGS,
        USERACTION,
        PAGEDUMP,
        CRASH
    }

    REQCODE reqCode;
    ReqData reqData;

    public REQCODE getReqCode() {
        return reqCode;
    }

    public void setReqCode(REQCODE reqCode) {
        this.reqCode = reqCode;
    }

    public ReqData getReqData() {
        return reqData;
    }

    public void setReqData(ReqData reqData) {
        this.reqData = reqData;
    }

    /**
     * The session, page and page instance that every record carries.
     */
    public static class ReqData {

        /**
         * User action event types. Only CLICK (2) starts an automatic transaction.
         */
        public enum UAEVENTTYPE {
            /**
             * Numbering starts at 2 and is independent of ordinal(). CLICK has ordinal 0 but
             * numVal 2, and ORIENTATIONCHANGE has ordinal 6 but numVal 8.
             */
            CLICK(2),
            LONGPRESS(3),
            DOUBLETAP(4),
            SCROLL(5),
            CHANGE(6),
            APIUA(7),
            ORIENTATIONCHANGE(8);

            /**
             * Final and set once by the enum constructor from the number listed with each
             * constant.
             */
            private final int numVal;

            UAEVENTTYPE(int numVal) {
                this.numVal = numVal;
            }

            public int getNumVal() {
                return numVal;
            }
        }

        /**
         * The same type NvBackGroundService builds from the collector's SID, so the value carries
         * over without conversion.
         */
        BigInteger sessionId;
        int pageId;
        int pageInstance;

        public ReqData() {
        }

        public BigInteger getSessionId() {
            return sessionId;
        }

        public void setSessionId(BigInteger sessionId) {
            this.sessionId = sessionId;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public int getPageInstance() {
            return pageInstance;
        }

        public void setPageInstance(int pageInstance) {
            this.pageInstance = pageInstance;
        }

        /**
         * Has setters but no getters, so its fields are read only by Gson when the record is
         * serialized.
         */
        public static class EventRequest extends ReqData {
            String evName;
            long timestamp;
            /**
             * Values may be of any type. Gson writes each by its runtime class, so a nested map or
             * list becomes nested JSON.
             */
            Map<String, ?> prop;
            String miscData;

            public void setEvName(String evName) {
                this.evName = evName;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public void setProp(Map<String, ?> prop) {
                this.prop = prop;
            }

            public void setMiscData(String miscData) {
                this.miscData = miscData;
            }
        }

        public static class UserActionData extends ReqData {
            long timestamp;
            long duration;
            /**
             * Stored as the enum, so the JSON holds the name, for example "CLICK", rather than the
             * number 2 from getNumVal.
             */
            UAEVENTTYPE evType;
            String id;
            int idType;
            String elemName;
            String elemType;
            String elemSubType;
            /**
             * Geometry is held as plain ints. With no setter call, a record still reports xpos 0
             * and width 0.
             */
            int xpos;
            int ypos;
            int width;
            int height;
            int top;
            int left;
            String value;
            String preValue;
            int value1;
            int value2;
            String iframeid;

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public void setEvType(UAEVENTTYPE evType) {
                this.evType = evType;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIdType(int idType) {
                this.idType = idType;
            }

            public void setElemName(String elemName) {
                this.elemName = elemName;
            }

            public void setElemType(String elemType) {
                this.elemType = elemType;
            }

            public void setElemSubType(String elemSubType) {
                this.elemSubType = elemSubType;
            }

            public void setXpos(int xpos) {
                this.xpos = xpos;
            }

            public void setYpos(int ypos) {
                this.ypos = ypos;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setTop(int top) {
                this.top = top;
            }

            public void setLeft(int left) {
                this.left = left;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setPreValue(String preValue) {
                this.preValue = preValue;
            }

            public void setValue1(int value1) {
                this.value1 = value1;
            }

            public void setValue2(int value2) {
                this.value2 = value2;
            }

            public void setIframeid(String iframeid) {
                this.iframeid = iframeid;
            }
        }

        /**
         * One monitored HTTP call. exceptionCount and correlationId are Strings and reach the JSON
         * as text. statuscode is an int and reads 0 if never set.
         */
        public static class NvHttpRequestInfo extends ReqData {
            long bytetransferred;
            String url;
            String ff1;
            int statuscode;
            String method;
            long responsetime;
            long timestamp;
            /**
             * Held as a String, so any JSON put here is sent as an escaped string inside the
             * record, not as nested JSON.
             */
            String jsonString;
            String flowPathInstance;
            String correlationId;
            String exceptionCount;

            public void setBytetransferred(long bytetransferred) {
                this.bytetransferred = bytetransferred;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setFf1(String ff1) {
                this.ff1 = ff1;
            }

            public void setStatuscode(int statuscode) {
                this.statuscode = statuscode;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public void setResponsetime(long responsetime) {
                this.responsetime = responsetime;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public void setJsonString(String jsonString) {
                this.jsonString = jsonString;
            }

            public void setFlowPathInstance(String flowPathInstance) {
                this.flowPathInstance = flowPathInstance;
            }

            public void setCorrelationId(String correlationId) {
                this.correlationId = correlationId;
            }

            public void setExceptionCount(String exceptionCount) {
                this.exceptionCount = exceptionCount;
            }
        }

        public static class TraceLogsData extends ReqData {
            int snapShotInstance;
            /**
             * Gson writes a StringBuffer as a plain JSON string.
             */
            StringBuffer traces;

            public void setSnapShotInstance(int snapShotInstance) {
                this.snapShotInstance = snapShotInstance;
            }

            /**
             * Keeps a copy: the dispatcher clears and reuses the buffer it hands over.
             */
            public void setTraces(StringBuffer traces) {
                // The copy constructor reads its argument, so a null buffer throws
                // NullPointerException here.
                this.traces = new StringBuffer(traces);
            }
        }

        /**
         * The device and app figures of a session, copied from NvApplication.
         */
        public static class SessionInfoData extends ReqData {
            int screenWidth;
            int screenHeight;
            String platform;
            String mobileOSVersion;
            int mobileCarrierId;
            int connectionTypeId;
            int deviceManufactureId;
            int deviceModelId;
            int applicationId;
            int applicationVersionId;
            int geoId;
            int locationId;
            int channelId;
            int storeId;
            int terminalId;
            String associateId;
            long timeTakenInAppStart;

            /**
             * Reads every value once. Ids that handleBeaconResponse sets on NvApplication later,
             * such as geoId and locationId, appear only in session infos built after that reply.
             */
            public SessionInfoData(NvApplication app) {
                setSessionId(app.getSessId());
                setPageId(app.getPageId());
                setPageInstance(NvApplication.getpageInstance());
                screenWidth = app.getScreenWidth();
                screenHeight = app.getScreenHeight();
                platform = NvApplication.getPlatform();
                mobileOSVersion = app.getMobileOSVersion();
                mobileCarrierId = app.getMobileCarrierId();
                connectionTypeId = app.getConnectionTypeId();
                deviceManufactureId = app.getDeviceManufactureId();
                deviceModelId = app.getDeviceModelId();
                applicationId = app.getApplicationId();
                applicationVersionId = app.getApplicationVersionId();
                geoId = app.getGeoId();
                locationId = app.getLocationId();
                channelId = NvApplication.getChannelId();
                storeId = NvApplication.getStoreId();
                terminalId = NvApplication.getTerminalId();
                associateId = NvApplication.getAssociateId();
                timeTakenInAppStart = NvApplication.getTimeTakenInAppStart();
            }
        }

        /**
         * A page dump: the view tree as JSON text, gzipped and Base64 encoded in COMPRESSED mode.
         */
        public static class PageDumpData extends ReqData {
            int snapShotInstance;
            String name;
            long timestamp;
            int mode;
            String dump;

            /**
             * mode arrives as a plain int and dump is stored as given, so any compression and
             * encoding must already be done by the caller.
             */
            public PageDumpData(int snapShotInstance, String name, int mode, String dump) {
                this.snapShotInstance = snapShotInstance;
                this.name = name;
                // The timestamp is the construction time, not the time of posting. Posting may
                // come much later if the account is not yet authenticated.
                this.timestamp = System.currentTimeMillis();
                this.mode = mode;
                this.dump = dump;
            }
        }

        /**
         * A crash report: the collected report fields by name.
         */
        public static class CrashData extends ReqData {
            long timestamp;
            Map<String, String> report;

            /**
             * The report map is kept by reference, not copied. Changes made to it before the
             * record is serialized are sent too.
             */
            public CrashData(Map<String, String> report) {
                this.timestamp = System.currentTimeMillis();
                this.report = report;
            }
        }
    }
}
