/*
 * Implements the TeeController operations by building a TeeCommand for each call from a method
 * type and tagged byte parameters, serializing it with toBytes and passing it to the static
 * TeeTransport.send. Each method then checks that a TeeResult came back and reports success, and
 * takes its output from the tagged values in that result. The class keeps no state between calls,
 * so the methods can be called in any order. Failures are logged and turned into an empty array,
 * false, or output buffers left untouched.
 */
package com.torleren.virtual.softsim.client.tee;

import teetransport.TeeTransport;

import teecommand.TeeCodec;
import teecommand.TeeCommand;
import teecommand.TeeResponse.TeeResult;
import teecommand.TeeResponse.TeeTlvValue;

import android.util.Log;

import com.torleren.virtual.softsim.client.tee.data.MethodParamType;
import com.torleren.virtual.softsim.client.tee.data.MethodType;

import io.vsim.se.TeeController;

public class OplusTeeController implements TeeController {

  /**
   * Zero-length array that the byte[] methods return on failure, so callers get a non-null result
   * and must test its length to detect failure.
   */
  private static final byte[] EMPTY_BYTES = new byte[] {};
  private static final String LOG_TAG = "OplusTeeController";

  @Override
  public byte[] aesEncrypt(byte[] scpKey, byte[] packageInfoList) {
    Log.d(LOG_TAG, "aesEncrypt");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_AES_ENCRYPT);
    // Tags are used by position: the key goes under KEY_REF, the package list under ALGO_BUFFER0,
    // and the output is read back from ENC_DATA.
    teeCommand.addParam(MethodParamType.REDTEA_KEY_REF_T, scpKey);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER0_T, packageInfoList);

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    // A null result and a non-success result both fall through to the failure log and the empty
    // array.
    if (teeResult != null && teeResult.isSuccess()) {
      TeeTlvValue teeTlvValue = teeResult.findValue(MethodParamType.REDTEA_ENC_DATA_T);
      if (teeTlvValue != null) {
        return teeTlvValue.getBytes();
      }
    }

    Log.e(LOG_TAG, "failed to aesEncrypt");
    return EMPTY_BYTES;
  }

  @Override
  public byte[] authenticate(byte[] rand, byte[] autn, byte[] kc, byte[] kic, boolean isUsim) {
    Log.d(LOG_TAG, "authenticate");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_AUTHENTICATE);
    // rand is sent under KEY_REF, and autn, kc and kic fill buffers 0 to 2 in order; the reply
    // reuses ALGO_BUFFER0 for its output.
    teeCommand.addParam(MethodParamType.REDTEA_KEY_REF_T, rand);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER0_T, autn);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER1_T, kc);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER2_T, kic);
    // TeeCodec.fromBoolean turns isUsim into bytes so it can be added as buffer 3.
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER3_T, TeeCodec.fromBoolean(isUsim));

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    if (teeResult != null && teeResult.isSuccess()) {
      TeeTlvValue teeTlvValue = teeResult.findValue(MethodParamType.REDTEA_ALGO_BUFFER0_T);
      // Both the TLV and its bytes must be present; an entry with no bytes counts as failure and
      // yields the empty array.
      if (teeTlvValue != null && teeTlvValue.getBytes() != null) {
        return teeTlvValue.getBytes();
      }
    }

    Log.e(LOG_TAG, "failed to authenticate");
    return EMPTY_BYTES;
  }

  @Override
  public byte[] computeIpAuthentication(byte[] rand, byte vpm, byte[] iccid) {
    Log.d(LOG_TAG, "computeIpAuthentication");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_COMPUTE_IP_AUTHENTICATION);
    teeCommand.addParam(MethodParamType.REDTEA_KEY_REF_T, rand);
    // vpm is a single byte, so it goes through addByteParam instead of addParam.
    teeCommand.addByteParam(MethodParamType.REDTEA_ALGO_BUFFER0_T, vpm);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER1_T, iccid);

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    if (teeResult != null && teeResult.isSuccess()) {
      TeeTlvValue teeTlvValue = teeResult.findValue(MethodParamType.REDTEA_ALGO_BUFFER0_T);
      if (teeTlvValue != null && teeTlvValue.getBytes() != null) {
        return teeTlvValue.getBytes();
      }
    }

    Log.e(LOG_TAG, "failed to computeIpAuthentication");
    return EMPTY_BYTES;
  }

  @Override
  public boolean delete(byte[] ref) {
    Log.d(LOG_TAG, "delete key");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_DELETE_KEY);
    teeCommand.addParam(MethodParamType.REDTEA_KEY_REF_T, ref);

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    // Only the status is checked; the reply carries nothing this method reads.
    if (teeResult == null || !teeResult.isSuccess()) {
      Log.e(LOG_TAG, "failed to delete key");
      return false;
    }

    return true;
  }

  @Override
  public void generateKeyVpm(byte[] ref, byte[] kid, byte[] rand) {
    Log.d(LOG_TAG, "generateKeyVpm");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_GENERATE_KEY_VPM);
    // Only ref is sent; kid and rand are output buffers that the reply fills in place.
    teeCommand.addParam(MethodParamType.REDTEA_KEY_REF_T, ref);

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    // Because the method returns void, the only sign of failure is that kid and rand keep the
    // contents the caller passed.
    if (teeResult == null || !teeResult.isSuccess()) {
      Log.e(LOG_TAG, "failed to generateKeyVpm");
      return;
    }

    TeeTlvValue algoBuffer0 = teeResult.findValue(MethodParamType.REDTEA_ALGO_BUFFER0_T);
    // The copy happens only when the caller's array is at least as long as the returned value. For
    // example, a 16-byte kid with an 8-byte reply gets its first 8 bytes replaced and keeps the
    // last 8, while a 20-byte reply copies nothing.
    if (algoBuffer0 != null && algoBuffer0.getBytes() != null
        && kid != null && kid.length >= algoBuffer0.getLength()) {
      System.arraycopy(algoBuffer0.getBytes(), 0, kid, 0, algoBuffer0.getLength());
    }

    // rand follows the same rule independently, so one buffer can be filled while the other is
    // left untouched.
    TeeTlvValue algoBuffer1 = teeResult.findValue(MethodParamType.REDTEA_ALGO_BUFFER1_T);
    if (algoBuffer1 != null && algoBuffer1.getBytes() != null
        && rand != null && rand.length >= algoBuffer1.getLength()) {
      System.arraycopy(algoBuffer1.getBytes(), 0, rand, 0, algoBuffer1.getLength());
    }
  }

  @Override
  public byte[] insert(byte[] profileInfoList) {
    Log.d(LOG_TAG, "insert key");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_INSERT_KEY);
    // The whole profile list goes in under ENC_DATA, and the KEY_REF value in the reply becomes
    // the payload.
    teeCommand.addParam(MethodParamType.REDTEA_ENC_DATA_T, profileInfoList);

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    // There are three outcomes: success with a key ref gives the status plus those bytes; a
    // non-success reply gives its status plus TeeCodec.fromStatus(0); no reply, or success without
    // a key ref, gives the empty array.
    if (teeResult != null && teeResult.isSuccess()) {
      TeeTlvValue teeTlvValue = teeResult.findValue(MethodParamType.REDTEA_KEY_REF_T);
      if (teeTlvValue != null) {
        return TeeCodec.encodeResult(teeResult.getStatus(), teeTlvValue.getBytes());
      }
    } else if (teeResult != null) {
      return TeeCodec.encodeResult(teeResult.getStatus(), TeeCodec.fromStatus(0));
    }

    Log.e(LOG_TAG, "failed to insert key");
    return EMPTY_BYTES;
  }

  @Override
  public boolean manageSsd(byte[] aid, byte[] imsi, byte[] msisdn, byte[] spn, byte[] pnn, byte[] dir) {
    Log.d(LOG_TAG, "manageSsd");

    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_MANAGE_SSD);
    // aid goes under KEY_REF, and the other five arguments fill buffers 0 to 4 in argument order.
    teeCommand.addParam(MethodParamType.REDTEA_KEY_REF_T, aid);

    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER0_T, imsi);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER1_T, msisdn);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER2_T, spn);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER3_T, pnn);
    teeCommand.addParam(MethodParamType.REDTEA_ALGO_BUFFER4_T, dir);

    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    // Transport success alone is not enough: the status that TeeCodec.toStatus decodes from
    // ALGO_BUFFER0 must also be 0 for a true result.
    if (teeResult != null && teeResult.isSuccess()) {
      TeeTlvValue teeTlvValue = teeResult.findValue(MethodParamType.REDTEA_ALGO_BUFFER0_T);
      if (teeTlvValue != null && teeTlvValue.getBytes() != null) {
        return TeeCodec.toStatus(teeTlvValue.getBytes()) == 0;
      }
    }

    Log.e(LOG_TAG, "failed to manageSsd");
    return false;
  }

  @Override
  public boolean verifyKey() {
    Log.d(LOG_TAG, "verifyKey");

    // No parameters are sent; the result is true only when a reply arrives and reports success.
    TeeCommand teeCommand = new TeeCommand(MethodType.CE_CMD_REDTEA_VERIFY_KEY);
    TeeResult teeResult = TeeTransport.send(teeCommand.toBytes());
    if (teeResult != null && teeResult.isSuccess()) {
      Log.e(LOG_TAG, "success to verifyKey");
      return true;
    }

    Log.e(LOG_TAG, "failed to verifyKey");
    return false;
  }
}
