#!/bin/bash
# Called by Maven (pom.xml, generate-sources) with jarjar's class path: unpacks the AARs that Maven
# copied to target/aars, jetifies SuperRecyclerView, puts their classes into target/classes, makes R
# with Debian's aapt and tells Robolectric where the resources are.
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes/com/android/tools
for a in aars/*.aar; do unzip -qo "$a" -d "aar/$(basename "$a" .aar)"; done
# aapt 1 reads no <id name=...> in values.
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/*.xml
s=$(echo aar/superrecyclerview-*)
printf '%s\n' 'rule android.support.annotation.* androidx.annotation.@1' 'rule android.support.v4.view.* androidx.core.view.@1' \
  'rule android.support.v4.widget.SwipeRefreshLayout* androidx.swiperefreshlayout.widget.SwipeRefreshLayout@1' \
  'rule android.support.v4.widget.ViewDragHelper* androidx.customview.widget.ViewDragHelper@1' \
  'rule android.support.v7.widget.* androidx.recyclerview.widget.@1' > jetify.rules
java -cp "$1" org.pantsbuild.jarjar.Main process jetify.rules "$s/classes.jar" "$s/jetified.jar"
mv "$s/jetified.jar" "$s/classes.jar"
sed -i 's/android.support.v4.widget.SwipeRefreshLayout/androidx.swiperefreshlayout.widget.SwipeRefreshLayout/;s/android.support.v7.widget.RecyclerView/androidx.recyclerview.widget.RecyclerView/' "$s"/res/layout/*.xml
for j in aar/*/classes.jar aar/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'; done
res=() pkgs=()
for d in aar/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p generated-sources/aapt
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/aapt -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.briribex.pashtosong\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$(realpath resources.ap_)" > test-classes/com/android/tools/test_config.properties
