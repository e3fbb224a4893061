#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that target/aar-files holds onto the class path (target/classes,
# with their Kotlin module files),
# moves vlayout to AndroidX, compiles the app's and the libraries' resources with Debian's aapt, writes the R classes
# and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

# 1. AARs: classes.jar on the class path, res/ for aapt
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  if [ "$n" = com.alibaba.android_vlayout ]; then python3 build/jetify.py "$d/classes.jar"; fi
  # its classes are version 51 without stack map frames: lowered to 50 so that the JVM can verify them
  if [ "$n" = com.tencent.mm.opensdk_wechat-sdk-android ]; then python3 build/classver50.py "$d/classes.jar"; fi
  case "$n" in androidx.test*) ;; *) [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x "META-INF/*" -d $T/classes || true
    # Kotlin finds a library's top-level functions (viewModelScope, toColorInt, ...) through its module file
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true ;; esac
  touch "$d/.done"
done

# 2. resources: the libraries' res made readable for aapt, then one aapt run for the app and every library
python3 build/aarres.py $T/aar
libs=(); pkgs=()
while read -r n pkg; do
  [ -d "$T/aar/$n/res-aapt" ] && libs+=(-S "$T/aar/$n/res-aapt") && pkgs+=("$pkg")
done < <(for d in $T/aar/*/; do n=$(basename "$d"); p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2); [ -n "$p" ] && echo "$n $p"; done)
extra=$( (printf '%s\n' "${pkgs[@]}"; cat build/r-packages.txt) | grep -v -x -F -f build/r-packages-in-tree.txt | sort -u | paste -sd: )
rm -rf $T/generated-sources/r/*
# the pinyin table PinyinUtils reads (asset pinyin.dat), from the served pinyin4j's data
mkdir -p $T/assets && python3 build/pinyin.py $T/pinyin4j.jar $T/assets/pinyin.dat
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -A src/main/assets -A $T/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
python3 build/rpatch.py $T/generated-sources/r >/dev/null
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jalsalia.vswxk
PROPS

# 3. the native stand-ins (stubs/native) for this machine: the on-device engine, with empty libraries for the ones it
# loads first, and the security library of JniHelper; surefire puts target/native on java.library.path
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libsmartmate.so stubs/native/smartmate.c
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libJniHelper.so stubs/native/jnihelper.c
for n in MNN MNN_Express MNNOpenCV python3.8; do gcc -shared -fPIC -o $T/native/lib$n.so -x c /dev/null; done
