/*
 * Decides which license records count as core products and, through registerProducts, dispatches
 * one package-matching task per mapping of package prefixes to product names. Whether a record is
 * core depends only on its product name string.
 */
package license;

import events.CorePackages;
import events.EventManager;

import exceptions.LicenseException;

import helpers.CollectionUtil;

final class ProductRegistry {

    static boolean isCoreProduct(data.ApiClient product){
        // A null record is treated as a corrupted license file, not as an add-on.
        if(product == null){
            throw new LicenseException("License file was corrupted.");
        }
        String name = product.getProductName();
        // Two names count as core and every other name, including null, counts as an add-on, since
        // calling equals on a literal accepts null.
        return "itext-core".equals(name) || "dito-sdk".equals(name);
    }

    static void registerProducts(){
        // Nine tasks are dispatched in order. Some list two product names for one package set, and
        // one product name appears in three tasks, so a package set can map to several products
        // and a product to several package sets.
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.dito"}), CollectionUtil.toCollection(new String[]{"dito-sdk"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.pdf2data"}), CollectionUtil.toCollection(new String[]{"pdf2Data"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.typography"}), CollectionUtil.toCollection(new String[]{"pdfCalligraph"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.pdfrender"}), CollectionUtil.toCollection(new String[]{"pdfRender"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.tool.xml"}), CollectionUtil.toCollection(new String[]{"pdfXfa"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.pdfoffice"}), CollectionUtil.toCollection(new String[]{"pdfOffice"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.pdfoptimizer"}), CollectionUtil.toCollection(new String[]{"pdfOptimizer"})));
        // Unlike the other tasks, this one takes its package list from a shared constant rather
        // than a one-element literal.
        EventManager.getInstance().dispatch(new PackageMatchTask(CorePackages.PACKAGES, CollectionUtil.toCollection(new String[]{"itext-core", "pdfCalligraph"})));
        EventManager.getInstance().dispatch(new PackageMatchTask(CollectionUtil.toCollection(new String[]{"com.itextpdf.html2pdf"}), CollectionUtil.toCollection(new String[]{"pdfHtml", "pdfCalligraph"})));
    }

    static void init() {
    }
}
