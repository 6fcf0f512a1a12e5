/*
 * Adds nothing to StubService; as a distinct class it can be declared as a separate host service.
 */
package com.baidu.angela.api.component.service;

public class StubServiceProcess01 extends StubService {
}
