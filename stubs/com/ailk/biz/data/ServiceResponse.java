// Stands in for the service framework's ServiceResponse: an empty response, as no service is
// called here.
package com.ailk.biz.data;

public class ServiceResponse {
}
