/*
 * Maps each brochure constant to the PDF file name it stands for. value() returns that name and is
 * visible only inside this package.
 */
package com.norsalin.app.lite.information;

public enum InformationActivityBrochure {

  BROCHURE_TM("timemanagement.pdf"), BROCHURE_MAPPING("mapping.pdf"), BROCHURE_VM(
      "Fahrzeugmanagement.pdf"), BROCHURE_DP_GUIDE("dispopilot.guide.pdf"), BROCHURE_DP_MOBILE(
      "dispopilot.mobile.pdf"), BROCHURE_TP("fahrzeugrechner.pdf"), BROCHURE_TRM(
      "TrM_Broschuere_D_final_online.pdf");

  private String val;

  InformationActivityBrochure(final String brochure) {
    this.val = brochure;
  }

  String value() {
    return this.val;
  }

}
