package com.quabelor.enterprise.utils

class KotlinUtils {
}
