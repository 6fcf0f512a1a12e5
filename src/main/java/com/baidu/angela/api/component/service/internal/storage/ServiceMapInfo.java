/*
 * Empty class that declares no fields or methods.
 */
package com.baidu.angela.api.component.service.internal.storage;

public class ServiceMapInfo {
}
