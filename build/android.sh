#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (target/classes), runs aapt once to make every R class and the
# resource package Robolectric reads, and makes the backend stand-in's TLS key and trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/assets" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res=() packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
        done
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
    fi
    # AndroidX resources clash with the support library's: their classes only.
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A "$T/assets" -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.tv.audition.auditiontv
PROPS

# The backend stand-in answers the code's own host names (build/hosts) over TLS with this key.
if [ ! -f "$T/truststore.p12" ]; then
    keytool=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}/bin/keytool
    san=$(awk 'NR > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' build/hosts)
    rm -f "$T/backend.p12"
    "$keytool" -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
        -ext "SAN=$san" -keystore "$T/backend.p12" -storetype PKCS12 -storepass changeit -noprompt >/dev/null
    "$keytool" -exportcert -alias backend -keystore "$T/backend.p12" -storepass changeit -file "$T/backend.crt" >/dev/null
    "$keytool" -importcert -noprompt -alias backend -file "$T/backend.crt" -keystore "$T/truststore.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null
fi
