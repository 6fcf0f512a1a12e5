/*
 * Empty package-private class that declares no fields or methods.
 */
package com.baidu.news.offline;

class OfflineConstants {
}
