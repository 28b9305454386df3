#!/usr/bin/env bash
# Links src/main/res with the resources of the AARs that android-libs unpacked; writes R for the manifest's
# package, for each package the code imports R from, and for each AAR's package; the resource APK; and
# Robolectric's test_config.properties that points at it. The two committed R.java files are not written.
set -euo pipefail
cd "$(dirname "$0")"
src=../src/main t=target
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S $src/res) assets=()
[ -d $src/assets ] && assets=(-A $src/assets)
pkgs=(com.mitario.pbook com.mitario.commonlib com.mitario.libplayer com.obbetro.login com.obrilor.sdk)
for d in ../android-libs/target/aar/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # the old support library's resources clash with androidx's: only its classes are taken
  if [[ $pkg != android.support.* && -d $d/res ]]; then res+=(-S "$d/res"); pkgs+=("$pkg"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M $src/AndroidManifest.xml "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/$src/AndroidManifest.xml
P
