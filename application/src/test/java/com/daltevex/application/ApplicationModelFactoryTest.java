/*
 * Checks the ApplicationModelFactory catalogue: the CARTOPLOT and CARTOPLOT_V1 models share a
 * class name but differ in version and in both licensing values, and the two release-date getters
 * return the expected dates.
 */
package com.daltevex.application;

import com.daltevex.license.LicenseModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class ApplicationModelFactoryTest {

    @Test
    void modelsWithOneClassNameAreToldApartByVersionAndLicensing() {
        ApplicationModel current = ApplicationModelFactory.CARTOPLOT;
        ApplicationModel first = ApplicationModelFactory.CARTOPLOT_V1;

        // Equal class names are the premise here; the version and licensing asserts that follow
        // are what must tell the two models apart.
        assertEquals(first.getClassName(), current.getClassName());
        assertNotEquals(first.getVersion(), current.getVersion());
        assertEquals("2019.1.0", current.getVersion());
        assertEquals(LicenseModel.Validity.Product, current.getValidity());
        assertEquals(LicenseModel.Expiration.ReleaseDate, current.getExpiration());
        assertEquals("1.0rc1", first.getVersion());
        assertEquals(LicenseModel.Validity.ProductMajorVersionNumber, first.getValidity());
        assertEquals(LicenseModel.Expiration.CurrentDate, first.getExpiration());
    }

    @Test
    void releaseDateGetterReturnsTheFamilyDate() {
        assertEquals(ApplicationModelFactory.CARTOPLOT_RELEASE_DATE, ApplicationModelFactory.getInstance().getCartoplotReleaseDate());
        // Compared with a literal rather than a constant, so changing the TreeMap date means
        // editing this string too.
        assertEquals("November 4, 2019", ApplicationModelFactory.getInstance().getTreemapReleaseDate());
    }
}
