// Stand-in for the device OAID provider SDK (MSA): the ids it answers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
