package com.daltevex.application;

import com.daltevex.license.LicenseModel;

/**
 * Describes one shipped product line. The version and the two LicenseModel values tell models
 * with the same class name apart.
 */
public interface ApplicationModel {

    String getName();

    String getVendor();

    String getVersion();

    String getClassName();

    String getCopyrightYears();

    LicenseModel.Validity getValidity();

    LicenseModel.Expiration getExpiration();
}
