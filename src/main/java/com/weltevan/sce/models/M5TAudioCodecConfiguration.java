/*
 * Declares one accessor that supplies the M5T audio codec of an implementing configuration.
 */
package com.weltevan.sce.models;

public interface M5TAudioCodecConfiguration {

    M5TAudioCodec getM5TAudioCodec();
}
