/*
 * An AC response carrying the AcCommon fields, with its launch type set to AC on construction.
 */
package com.lormevo.intent.data.ac;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.AcCommon.AcCommon;

public class AcResponse extends AcCommon {

    public AcResponse() {
        setLaunchType(LaunchType.AC);
    }
    
    @Override
    public String toString() {
        return "AcResponse{} " + super.toString();
    }
  
}
