// Stand-in for the Teamcenter server's ICCT user-service endpoint (see README): it answers in
// process, on the connection's model, and registers one user-service method,
// connor_set_prop_value(string[] uids, string property, string value).
package com.teamcenter.soa.internal.client;

import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.SoaRuntimeException;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.tc.kernel.icctstubs.ObjectReference;
import com.teamcenter.tc.kernel.icctstubs.ObjectReferenceImp;
import com.teamcenter.tc.kernel.icctstubs.TcUtility;
import com.teamcenter.tc.kernel.icctstubs.longSeqValue_u;
import com.teamcenter.tc.kernel.icctstubs.stringSeqValue_u;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcCorbaResponseType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

import java.nio.charset.StandardCharsets;

public class RestSender {
    private static final String SERVER_ID = "ICCTServer";
    private static final String USER_SERVICE = "USER_SERVICE";
    private static final String USER_SERVICE_ID = SERVER_ID + "/" + USER_SERVICE;
    private static final String SET_PROP_VALUE = "connor_set_prop_value";
    /** Argument type codes: 8 a string, 100 + code an array of it. */
    private static final int[] SET_PROP_VALUE_TYPES = { 108, 8, 8 };
    private final Connection connection;

    public RestSender(Connection connection) {
        this.connection = connection;
    }

    public Object invoke(String service, String operation, Object request, String requestPackage, String responsePackage) {
        TcRequest tcRequest = (TcRequest) request;
        switch (operation) {
        case "getIcctServer":
            return answer(TcUtility.createArg("_return", SERVER_ID));
        case "createSessionAndServices":
            expectObject(tcRequest, SERVER_ID);
            return answer(TcUtility.createArg("serviceNames", new byte[][] { USER_SERVICE.getBytes(StandardCharsets.UTF_8) }),
                    TcUtility.createArg("services", new ObjectReference[] { new ObjectReferenceImp(USER_SERVICE_ID) }));
        case "getMethodParameters":
        case "callMethod":
            expectObject(tcRequest, USER_SERVICE_ID);
            String methodName = arg(tcRequest, "methodName").getVal();
            if (!SET_PROP_VALUE.equals(methodName)) {
                return error("No user service method " + methodName);
            }
            if (operation.equals("callMethod")) {
                byte[][] arguments = ((stringSeqValue_u) arg(tcRequest, "marshalledArguments").getValue()).seqValue();
                return setPropValue(decodeArray(arguments[0]), text(arguments[1]), text(arguments[2]));
            }
            longSeqValue_u types = new longSeqValue_u();
            types.seqValue(SET_PROP_VALUE_TYPES);
            return answer(TcUtility.createArg("argumentTypeList", types), TcUtility.createArg("returnParameterType", 0));
        default:
            throw new SoaRuntimeException("No operation " + service + "." + operation, 214000);
        }
    }

    /** Sets the property on each object, or on none when one of them lacks it. */
    private TcResponse setPropValue(String[] uids, String property, String value) {
        for (String uid : uids) {
            ModelObject object = connection.getObject(uid);
            if (object == null || object.stored(property) == null) {
                return error("No object " + uid + " with the property " + property);
            }
        }
        for (String uid : uids) {
            connection.getObject(uid).setPropertyValue(property, value);
        }
        return answer();
    }

    /** Reads an array written as "count,length1,...,lengthN," then the values, lengths in UTF-8 bytes. */
    private static String[] decodeArray(byte[] bytes) {
        String[] header = text(bytes).split(",", -1);
        int count = Integer.parseInt(header[0]);
        int at = header[0].length() + 1;
        for (int i = 1; i <= count; i++) {
            at += header[i].length() + 1;
        }
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            int length = Integer.parseInt(header[i + 1]);
            values[i] = new String(bytes, at, length, StandardCharsets.UTF_8);
            at += length;
        }
        return values;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static ArgType arg(TcRequest request, String name) {
        for (ArgType arg : request.getArgs()) {
            if (arg.getName().equals(name)) {
                return arg;
            }
        }
        throw new SoaRuntimeException("The request has no argument " + name, 214001);
    }

    private static void expectObject(TcRequest request, String objectId) {
        if (!objectId.equals(arg(request, "tccorba_objid").getVal())) {
            throw new SoaRuntimeException("No server object " + arg(request, "tccorba_objid").getVal(), 214002);
        }
    }

    private static TcResponse answer(ArgType... args) {
        TcResponse response = new TcResponse();
        response.setTcCorbaResponse(new TcCorbaResponseType());
        for (ArgType arg : args) {
            response.getTcCorbaResponse().getArgs().add(arg);
        }
        return response;
    }

    private static TcResponse error(String message) {
        TcResponse response = new TcResponse();
        response.setTcError(new TcErrorType());
        response.getTcError().getTcErrorValues().add(message);
        return response;
    }
}
