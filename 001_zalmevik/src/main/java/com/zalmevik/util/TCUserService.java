/*
 * Reaches a Teamcenter user service through the SOA connection's RestSender by building TcRequest
 * objects and reading named arguments back from each TcResponse. The constructor first runs
 * getServerStub, which stores the server object id in svrStub_objid. It then runs
 * getUserServiceObjId, which uses that id to call createSessionAndServices and keeps the id paired
 * with the name "USER_SERVICE" in USER_SERVICE_ID. call then asks getMethodParameters for the
 * method's argument type codes, turns the arguments into strings and then UTF-8 bytes, and sends
 * them through callMethod. Both of those requests send USER_SERVICE_ID as tccorba_objid, so they
 * depend on the constructor having set it.
 */
package com.zalmevik.util;

import com.teamcenter.clientx.Session;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.SoaRuntimeException;
import com.teamcenter.soa.client.model.ModelObject;
import com.teamcenter.soa.internal.client.RestSender;
import com.teamcenter.tc.kernel.icctstubs.ICCTServer;
import com.teamcenter.tc.kernel.icctstubs.IntHolder;
import com.teamcenter.tc.kernel.icctstubs.ObjectReference;
import com.teamcenter.tc.kernel.icctstubs.TcUtility;
import com.teamcenter.tc.kernel.icctstubs.longSeqValue_uHolder;
import com.teamcenter.tc.kernel.icctstubs.objectSeq_tHolder;
import com.teamcenter.tc.kernel.icctstubs.stringSeqValue_u;
import com.teamcenter.tc.kernel.icctstubs.stringSeq_tHolder;
import com.teamcenter.tc.kernel.icctstubs.stringValue_uHolder;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcCorbaResponseType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class TCUserService {
	private static final Logger log=Logger.getLogger(TCUserService.class);
	public static final String UTF_8 = "UTF-8";
	/**
	 * Used as the service name in the getMethodParameters and createSessionAndServices requests.
	 */
	private String service_name = "ICCTUserService";
	/**
	 * Name searched for among the service names returned by createSessionAndServices.
	 */
	private String USER_SERVICE = "USER_SERVICE";
	/**
	 * Keeps its initial value unless getUserServiceObjId finds a matching service name;
	 * getMethodParameters and callMethod send it as tccorba_objid.
	 */
	private String USER_SERVICE_ID = "";
	private com.teamcenter.tc.kernel.icctstubs.ICCTServer svrStub;
	/**
	 * Set by getServerStub from the response argument named "_return"; createSessionAndServices
	 * calls getBytes on it, so a call made before getServerStub has set it throws a
	 * NullPointerException.
	 */
	String svrStub_objid;
	
	public String service_name() {
		return service_name;
	}

	/**
	 * Order matters here: getUserServiceObjId needs svrStub_objid from getServerStub. Any checked
	 * or unchecked failure leaves the constructor as a RuntimeException wrapping the cause.
	 */
	public TCUserService() {
		try {
			this.getServerStub();
			log.warn("svrStub_objid : "+svrStub_objid);
			this.getUserServiceObjId();
			log.warn("USER_SERVICE_ID : "+USER_SERVICE_ID);
		} catch (Exception e) {			
			throw new RuntimeException(e);
		} 
	}

	ObjectFactory objFactory = new ObjectFactory();
	/**
	 * Sends methodName and the already marshalled arguments, then copies the response argument
	 * named "returnValue" into the holder. If the response has neither a CORBA part nor error
	 * values, the holder is left unchanged.
	 */
	public void callMethod( byte[] methodName, stringSeqValue_u marshalledArguments,  stringValue_uHolder returnValue) throws Exception{
		String TcMethodName="callMethod";
		
		TcRequest tcreq = objFactory.createTcRequest();
		tcreq.setService("ICCTUserService");
		tcreq.setMethod("callMethod");
		tcreq.getArgs().add(TcUtility.createArg("tccorba_objid", USER_SERVICE_ID));
		tcreq.getArgs().add(TcUtility.createArg("methodName", methodName));
		tcreq.getArgs().add(TcUtility.createArg("marshalledArguments", marshalledArguments));
		
		Connection soaConnection = com.teamcenter.clientx.Session.getConnection();
		RestSender restSender = (RestSender) soaConnection.getSender();
		
		Object responseObject = null;
		TcResponse resp= null;
		try {
			responseObject = restSender.invoke("ICCTUserService",TcMethodName, tcreq, "com.ugsplm.tc.codegen.parser.newreqresp", "com.ugsplm.tc.codegen.parser.newreqresp");
			
			
		} catch (SoaRuntimeException e) {
			// The error count passed on is the length of errorCodes, and the severities and
			// messages are passed along as they are.
			int errorSize = e.errorCodes.length;
			
			throw new com.teamcenter.tc.kernel.icctstubs.ICCTException(errorSize, e.errorSeverities, e.errorCodes, e.errorMessages);			
		} 
		resp = (TcResponse) responseObject;
		TcCorbaResponseType corbaResp;
		List<ArgType> respArgs = null;
		corbaResp = resp.getTcCorbaResponse();
		TcErrorType tcerrors = resp.getTcError();
		// A CORBA part takes precedence; error values are checked only when it is missing.
		if (corbaResp != null) {
			respArgs = corbaResp.getArgs();
		} else if ((tcerrors != null) && (tcerrors.getTcErrorValues() != null)) {
			throw new Exception("userservice 执行异常");
		}
		if ( respArgs != null) {
			for (int ii = 0; ii < respArgs.size(); ii++) {
				// If several arguments are named "returnValue", the last one wins.
				if ((respArgs.get(ii) != null) && respArgs.get(ii).getName().equals("returnValue"))
					returnValue.value= TcUtility.queryArg(respArgs.get(ii), returnValue.value);
			}
		}
	}
	
  /**
   * Fetches the type codes first, because marshalling depends on them. If the server returns no
   * sequence, nothing is sent and the method returns quietly. The returnValue filled by callMethod
   * is local and is dropped.
   */
  public void call(String methodName, Object[] arguments) throws Exception {
	  try {
		  longSeqValue_uHolder argumentTypeList=new longSeqValue_uHolder();
		  IntHolder returnParameterType=new IntHolder();
		  this.getMethodParameters(methodName.getBytes(UTF_8), argumentTypeList, returnParameterType);
		  if (argumentTypeList.value.is_seqValue()) {
			  int[] argumentTypes = argumentTypeList.value.seqValue();
			  String[] marshalled = marshallArguments(argumentTypes, arguments);
			  stringSeqValue_u marshalledArguments = new stringSeqValue_u();
			  marshalledArguments.seqValue(toByteSequenceArray(marshalled));
			  stringValue_uHolder returnValue = new stringValue_uHolder();
			  this.callMethod( methodName.getBytes(UTF_8), marshalledArguments, returnValue);
	        }
	        return;
	   } catch (JAXBException jaxbException) {
	      // The prefix makes message non-empty, so the length check below always passes and a
	      // linked message is always placed on its own line. For example, "call error :bad" plus a
	      // linked message "io" becomes "call error :bad\nio".
	      String message = "call error :";
	      if (jaxbException.getMessage() != null) {
	        message += jaxbException.getMessage();
	      }
	      Throwable t = jaxbException.getLinkedException();
	      if ((t != null) && (!message.equals(t.getMessage()))) {
	        if (message.length() > 0) {
	          message += "\n";
	        }
	        message += t.getMessage();
	      }
	      throw new Exception(message);
	    }
	  }

	  /**
	   * Keeps element positions: null input elements and elements that fail to encode both become
	   * null entries.
	   */
	  public static byte[][] toByteSequenceArray(String[] stringArray) {
	    byte[][] byteArray = new byte[stringArray.length][];
	    for (int ii = 0; ii < stringArray.length; ii++) {
	      if (stringArray[ii] != null)
	        try {
	          byteArray[ii] = stringArray[ii].getBytes("UTF-8");
	        } catch (UnsupportedEncodingException exception) {
	          log.error(exception.getClass().getName(), exception);
	          byteArray[ii] = null;
	        }
	      else {
	        byteArray[ii] = null;
	      }
	    }
	    return byteArray;
	  }

  /**
   * Arguments pair with type codes by index. A mismatch in count throws before any element is
   * marshalled. A code above 100 goes to array marshalling, and any other code goes to
   * single-value marshalling.
   */
  private String[] marshallArguments(int[] argsToMarshallType, Object[] argsToMarshallValue) throws Exception {
    int argCount = argsToMarshallValue.length;
    String[] marshalledArgs = new String[argCount];
    if (argsToMarshallType.length != argsToMarshallValue.length) {
      throw new Exception("marshallingParameterCountMismatch");
    }
    for (int ii = 0; ii < argCount; ii++) {
      if (isArrayType(argsToMarshallType[ii]))
        marshalledArgs[ii] = marshallArrayValue(argsToMarshallType[ii], argsToMarshallValue[ii]);
      else {
        marshalledArgs[ii] = marshallValue(argsToMarshallType[ii], argsToMarshallValue[ii]);
      }
    }
    return marshalledArgs;
  }

  /**
   * Codes above 100 mean arrays; the element code is the code minus 100. For example, 108 is an
   * array of code 8, which is String.
   */
  private boolean isArrayType(int type) {
    boolean isArray = false;
    if (type > 100) {
      isArray = true;
    }
    return isArray;
  }

  /**
   * Encodes an array as its element count, a comma, then each element's UTF-8 byte length followed
   * by a comma, then all element strings joined together. For example, code 108 with {"ab","é"}
   * gives "2,2,2,abé", because "é" takes two bytes in UTF-8.
   */
  private String marshallArrayValue(int type, Object value)
    throws Exception
  {
    // Primitive arrays such as int[] pass the first check but fail the second, so only object
    // arrays are accepted.
    if (!value.getClass().isArray()) {
      throw new Exception("marshallingParameterCountMismatch");
    }
    if (!(value instanceof Object[])) {
      throw new Exception("marshallingParameterCountMismatch");
    }
    try {
      Object[] objectArray = (Object[]) value;
      String[] marshalledValues = new String[objectArray.length];
      int type2 = type - 100;
      for (int ii = 0; ii < objectArray.length; ii++)
        marshalledValues[ii] = marshallValue(type2, objectArray[ii]);
      StringBuilder sb = new StringBuilder();
      sb.append(Integer.toString(objectArray.length));
      sb.append(',');
      for (int ii = 0; ii < objectArray.length; ii++) {
        sb.append(Integer.toString(marshalledValues[ii].getBytes("UTF-8").length));
        sb.append(',');
      }
      for (int ii = 0; ii < objectArray.length; ii++)
        sb.append(marshalledValues[ii]);
      return sb.toString();
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * Code 8 needs a String and returns it unchanged. Code 5 needs an Integer and returns its
   * decimal text. Code 9 casts to ModelObject and returns its uid, or "" when the uid is null. Any
   * other code, or a wrong type for 8 or 5, throws the shared exception.
   */
  private String marshallValue(int type, Object value) throws Exception {
    Exception e = new Exception("marshallingParameterCountMismatch");
    switch (type) {
    case 8:
      if (!(value instanceof String)) {
        throw e;
      }
      return (String)value;
    case 5:
      if (!(value instanceof Integer)) {
        throw e;
      }
      Integer i = (Integer)value;
      return i.toString();
    case 9:
      // Unlike cases 8 and 5, there is no type check here: a non-ModelObject throws
      // ClassCastException, and a null value throws NullPointerException.
      String uid1 = ((ModelObject)value).getUid();
      if (uid1 == null) {
        uid1 = "";
      }
      return uid1;
    }
    throw e;
  }
	
  	/**
  	 * Uses the same request and error handling as callMethod. It fills argumentTypeList from the
  	 * argument of that name and returnParameterType from "returnParameterType"; a holder stays
  	 * unchanged if its argument is missing.
  	 */
  	public void getMethodParameters(byte[] methodName, longSeqValue_uHolder argumentTypeList,  IntHolder returnParameterType) throws Exception{
		String TcMethodName="getMethodParameters";
		TcRequest tcreq = objFactory.createTcRequest();
		tcreq.setService(this.service_name());
		tcreq.setMethod(TcMethodName);
		tcreq.getArgs().add(TcUtility.createArg("tccorba_objid", USER_SERVICE_ID));
		tcreq.getArgs().add(TcUtility.createArg("methodName", methodName));
		com.teamcenter.soa.client.Connection soaConnection = com.teamcenter.clientx.Session.getConnection();
		RestSender restSender = (RestSender) soaConnection.getSender();
		Object responseObject = null;
		TcResponse resp =null;
		try {
			responseObject = restSender.invoke(this.service_name(), TcMethodName, tcreq, "com.ugsplm.tc.codegen.parser.newreqresp", "com.ugsplm.tc.codegen.parser.newreqresp");
		} catch (SoaRuntimeException e) {
			int errorSize = e.errorCodes.length;
			throw new com.teamcenter.tc.kernel.icctstubs.ICCTException(errorSize, e.errorSeverities, e.errorCodes, e.errorMessages);
		} 
		resp = (TcResponse) responseObject;
		TcCorbaResponseType corbaResp;
		List<ArgType> respArgs = null;
		corbaResp = resp.getTcCorbaResponse();
		TcErrorType tcerrors = resp.getTcError();
		if (corbaResp != null) {
			respArgs = corbaResp.getArgs();
		} else if ((tcerrors != null) && (tcerrors.getTcErrorValues() != null)) {
			throw new Exception("userservice 执行异常");
		}
		if ( respArgs != null) {
			for (int ii = 0; ii < respArgs.size(); ii++) {
				if ((respArgs.get(ii) != null) && respArgs.get(ii).getName().equals("argumentTypeList")){
					
					argumentTypeList.value= TcUtility.queryArg(respArgs.get(ii), argumentTypeList.value);
					log.warn("argumentTypeList.value "+argumentTypeList.value.seqValue().length);
					
					
					log.warn("argumentTypeList.value "+Arrays.toString(argumentTypeList.value.seqValue()));
				}
				if ((respArgs.get(ii) != null) && respArgs.get(ii).getName().equals("returnParameterType"))
					returnParameterType.value= TcUtility.queryArg(respArgs.get(ii), returnParameterType.value);
			}
		}
	}
  		
  
	/**
	 * Returns svrStub right away when it is already set. Otherwise it invokes getIcctServer on
	 * TcICCTService and records, in svrStub_objid, the value of any argument named "_return" in
	 * any letter case.
	 */
	protected ICCTServer getServerStub() throws Exception{
		if (svrStub != null) {
		      return svrStub;
		}
		ObjectFactory objectFactory = new ObjectFactory();
		try {
			TcRequest tcRequest = objectFactory.createTcRequest();
			tcRequest.setService("TcICCTService");
			tcRequest.setMethod("startSession");
			
			RestSender restSender = (RestSender) Session.getConnection().getSender();
			Object response = restSender.invoke("TcICCTService", "getIcctServer", tcRequest, "com.ugsplm.tc.codegen.parser.newreqresp", "com.ugsplm.tc.codegen.parser.newreqresp");
			TcResponse tcResponse = (TcResponse) response;
			List<ArgType> list = tcResponse.getTcCorbaResponse().getArgs();
			if (list != null) {
				int size = list.size();
				ArgType argType = null;
				for (int index = 0; index < size; index++) {
					argType = list.get(index);
					String keyName = argType.getName();
					// When several arguments match, the last one overwrites the earlier ones.
					if (keyName.equalsIgnoreCase("_return")) {
						svrStub_objid = argType.getVal();
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return svrStub ;
	}
  
  
  
	/**
	 * Pairs each service name with the object id at the same index. A response with no "services"
	 * argument leaves serverIdArr null, and reading its length then fails.
	 */
	public void getUserServiceObjId() throws Exception {
    	objectSeq_tHolder services = new objectSeq_tHolder();
	    stringSeq_tHolder serviceNames = new stringSeq_tHolder();
	    String[] serverIdArr = this.createSessionAndServices(serviceNames, services);
	    
	    String[] stringArray = toStringArray(serviceNames.value);
	    
	    log.warn("serverNameArray:"+Arrays.toString(stringArray));
	    log.warn("serverIdArr:"+Arrays.toString(serverIdArr));
	    
	    // Pairing by index is only meaningful when both arrays have the same length, so a
	    // difference is treated as an error.
	    if (serverIdArr.length != stringArray.length) {
	      throw new Exception("serverIdArr.length!=stringArray.length");
	    }
	    for (int ii = 0; ii < stringArray.length; ii++) {
	      // When more than one entry matches, the last match wins.
	      if (stringArray[ii].equals(this.USER_SERVICE)) {
	    	  USER_SERVICE_ID = serverIdArr[ii];
	      }
	    }
	}
	/**
	 * Decodes each element through toString, keeping positions, so null entries stay null.
	 */
	public static String[] toStringArray(byte[][] byteArrays) {
	    String[] stringArray = new String[byteArrays.length];
	    for (int ii = 0; ii < byteArrays.length; ii++) {
	      stringArray[ii] = toString(byteArrays[ii]);
	    }
	    return stringArray;
  	}

  	/**
  	 * Null gives null and an empty array gives "". Anything else is decoded as UTF-8, with ""
  	 * returned if that charset is unsupported.
  	 */
  	public static String toString(byte[] byteArray) {
	    if (byteArray == null) {
	      return null;
	    }
	    if (byteArray.length == 0) {
	      return "";
	    }
	    try
	    {
	      return new String(byteArray, "UTF-8");
	    } catch (UnsupportedEncodingException exception) {
	    }
	    return "";
  	}

  	/**
  	 * Unlike the other requests, this one sends svrStub_objid as tccorba_objid, encoded with the
  	 * platform default charset. It fills serviceNames and services from the response and returns
  	 * the object ids of the services in order, or null when no "services" argument comes back.
  	 */
  	public String[] createSessionAndServices( stringSeq_tHolder serviceNames,  objectSeq_tHolder services) throws Exception {
		String TcMethodName="createSessionAndServices";
		TcRequest tcreq = objFactory.createTcRequest();
		tcreq.setService(this.service_name());
		tcreq.setMethod(TcMethodName);
		tcreq.getArgs().add(TcUtility.createArg("tccorba_objid", svrStub_objid.getBytes()));
		com.teamcenter.soa.client.Connection soaConnection = com.teamcenter.clientx.Session.getConnection();
		RestSender restSender = (RestSender) soaConnection.getSender();
		Object responseObject = null;
		TcResponse resp =null;
		try {
			responseObject = restSender.invoke(this.service_name(), TcMethodName, tcreq, "com.ugsplm.tc.codegen.parser.newreqresp", "com.ugsplm.tc.codegen.parser.newreqresp");
		} catch (SoaRuntimeException e) {
			int errorSize = e.errorCodes.length;
			throw new com.teamcenter.tc.kernel.icctstubs.ICCTException(errorSize, e.errorSeverities, e.errorCodes, e.errorMessages);
		} 
		resp = (TcResponse) responseObject;
		TcCorbaResponseType corbaResp;
		List<ArgType> respArgs = null;
		corbaResp = resp.getTcCorbaResponse();
		TcErrorType tcerrors = resp.getTcError();
		if (corbaResp != null) {
			respArgs = corbaResp.getArgs();
		} else if ((tcerrors != null) && (tcerrors.getTcErrorValues() != null)) {
			throw new Exception("userservice 执行异常");
		}
		
		String[] serverIdArr=null;
		
		if ( respArgs != null) {
			for (int ii = 0; ii < respArgs.size(); ii++) {
				log.warn("((ArgType)respArgs.get(ii)).getName()"+respArgs.get(ii).getName());
				if ((respArgs.get(ii) != null) && respArgs.get(ii).getName().equals("serviceNames"))
					serviceNames.value = TcUtility.queryArg(respArgs.get(ii), serviceNames.value);
				
				if ((respArgs.get(ii) != null) && respArgs.get(ii).getName().equals("services")){
					ObjectReference[] cmpLst = TcUtility.queryArg(respArgs.get(ii), services.value);
					
					log.warn("cmpLst.size"+cmpLst.length);
					services.value = cmpLst;
					
					serverIdArr = new String[cmpLst.length];
			        for (int j = 0; j < cmpLst.length; j++) {
			          // Element j of the result is the object id of services.value[j], which keeps
			          // it aligned by index with the names in serviceNames.
			          serverIdArr[j] = cmpLst[j].object_id();
			        }
				}
					
			}
		}
    	
		return serverIdArr;
		
	}
}
