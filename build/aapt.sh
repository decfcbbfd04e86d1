#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every aar into target/aar/.
#   $1 = ${project.build.directory}   $2 = app package
set -euo pipefail
TARGET=$1
APP_PKG=$2
BASEDIR=$(cd "$TARGET/.." && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R packages the sources import besides the manifest package
OWN_EXTRA_PKGS="com.velrivik.tsmart.devicelist:com.velrivik.smartlib:com.velrivik.tsmart.user:com.velrivik.base:com.velrivik.setupnet"

mkdir -p "$TARGET/classes" "$TARGET/generated-sources/r"

res_args=(-S "$BASEDIR/src/main/res")     # app res first = highest priority
pkgs=$OWN_EXTRA_PKGS
for f in "$TARGET"/aar/*.aar; do
  aar=$TARGET/aar-x/$(basename "$f" .aar)/
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$f")
  # aar classes (+ embedded libs/*.jar) go straight into target/classes, which is on the
  # javac, kotlinc and surefire classpaths
  for j in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$j" ] && (cd "$TARGET/classes" && jar xf "$j")
  done
  rm -rf "$TARGET/classes/META-INF/MANIFEST.MF"
  # aapt1 fixups for resources written for aapt2:
  #  - <id name="x"/>                       -> <item type="id" name="x"/>
  #  - <attr format="f" name="android:x"/>  -> <attr name="android:x"/>  (format on a framework attr)
  #  - "@id/x" in layouts                   -> "@+id/x"  (forward references)
  if [ -d "$aar"res ]; then
    find "$aar"res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    #  - forward references "@id/x" to ids declared later in the same layout -> "@+id/x"
    find "$aar"res -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  # pre-AndroidX support libs (pulled by arouter-api): classes only; their res duplicate
  # androidx.core's with different attr formats, and the R fields exist anyway
  case "$(basename "$aar")" in com.android.support.*) ;; *)
    [ -d "$aar"res ] && res_args+=(-S "${aar}res") ;;
  esac
  # an R class is only needed for libraries that have resources (non-empty R.txt)
  if [ -s "$aar"R.txt ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    pkgs="$pkgs:$p"
  fi
done

# test-scope-only aars: classes into target/test-classes (test compile + surefire classpath)
mkdir -p "$TARGET/test-classes"
for f in "$TARGET"/aar-test/*.aar; do
  [ -e "$TARGET/aar/$(basename "$f")" ] && continue
  x=$TARGET/aar-x/test-$(basename "$f" .aar)
  rm -rf "$x" && mkdir -p "$x" && (cd "$x" && jar xf "$f")
  (cd "$TARGET/test-classes" && jar xf "$x/classes.jar")
done
rm -rf "$TARGET/test-classes/META-INF/MANIFEST.MF"

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -J "$TARGET/generated-sources/r" \
  --extra-packages "$pkgs" \
  -F "$TARGET/resources.apk"
